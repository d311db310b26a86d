/*
 * Builds one selectable withdrawal-amount button from an inflated layout, labels it by amount tier
 * and turns it red when tapped. The constructor inflates and wires the view, and callers add
 * getView() to a container. setOnClick must be called before the first tap, because the click
 * handler calls the listener directly. A tap notifies the listener first and then marks this
 * button selected; nothing here clears a selection.
 */
package great.easychat.help.redPack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import great.easychat.help.R;

public class AmountButtonView {

    ConstraintLayout cons_root;
    ImageView img_isSelect;
    TextView tv_goldmoney;
    TextView tv_goldnum;
    View view;

    double money;
    private Context context;
    public OnClick onClick;
    int index;

    public AmountButtonView(Context context,double money){
        this.money=money;
        init(context);
    }

    public void setIndex(int index){
        this.index=index;
    }


    private void init(Context context){
        this.context=context;
        this.view= LayoutInflater.from(context).inflate(R.layout.bottom_pricebtn,null);
        cons_root=view.findViewById(R.id.cons_root);
        img_isSelect=view.findViewById(R.id.img_isSelect);
        tv_goldmoney=view.findViewById(R.id.tv_goldmoney);
        tv_goldnum=view.findViewById(R.id.tv_goldnum);

        // Tiers by amount, with inclusive bounds: 20 gets the lifetime-member label, 5 the monthly
        // one, 1 the daily one, and exactly 15 or 2 fall into the higher tier.
        if(money>=15){
            tv_goldmoney.setText("终身会员可提");
        } else if(money>=2){
            tv_goldmoney.setText("月度会员可提");
        } else {
            tv_goldmoney.setText("每天可提");
        }
        // money is a double, so an amount of 5 prints as "5.0元".
        tv_goldnum.setText(money +"元");

        cons_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selected(), so a listener that resets other buttons
                // does it before this one turns red.
                onClick.onItemClick();
                selected();
            }
        });
    }

    public void selected(){
        img_isSelect.setVisibility(View.VISIBLE);
        cons_root.setSelected(true);
        tv_goldnum.setTextColor(context.getResources().getColor(R.color.color_E64336));
        tv_goldmoney.setTextColor(context.getResources().getColor(R.color.color_E64336));
    }

    public View getView(){
        return view;
    }

    public void setOnClick(OnClick onClick){
        this.onClick=onClick;
    }


    public interface OnClick{
        void onItemClick();
    }
}
