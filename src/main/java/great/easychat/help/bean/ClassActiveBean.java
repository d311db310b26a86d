/*
 * Holds one activation code with its permission type, a used counter and a class name. The fields
 * are public and also have getters and setters, so callers may go through either.
 */
package great.easychat.help.bean;

public class ClassActiveBean {
    public String active_code;
    public int permission_type;
    /**
     * An int that defaults to 0 until it is assigned.
     */
    public int used;
    public String className;

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public String getActive_code() {
        return active_code;
    }

    public void setActive_code(String active_code) {
        this.active_code = active_code;
    }

    public int getPermission_type() {
        return permission_type;
    }

    public void setPermission_type(int permission_type) {
        this.permission_type = permission_type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
