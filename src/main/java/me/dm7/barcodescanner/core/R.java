package me.dm7.barcodescanner.core;

public final class R {
  private R() {}
  
  public static final class color {
    private color() {}
    
    public static final int viewfinder_border = 2131034436;
    public static final int viewfinder_laser = 2131034437;
    public static final int viewfinder_mask = 2131034438;
  }
  
  public static final class id {
  	private id() {}
  	
  	public static final int camera_preview = 2131230833;
  	public static final int view_finder_view = 2131231736;
  }
  
  public static final class integer {
  	private integer() {}
  	
    public static final int viewfinder_border_length = 2131296278;
    public static final int viewfinder_border_width = 2131296279;
  }
  
  public static final class layout {
  	private layout() {}
  	
    public static final int merge_camera_preview_view_finder = 2131427473;
  }
}
