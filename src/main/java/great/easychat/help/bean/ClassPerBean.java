/*
 * Wraps a single classPer string, which is null when the no-arg constructor is used.
 */
package great.easychat.help.bean;

public class ClassPerBean {
    String classPer;

    public ClassPerBean() {
    }

    public ClassPerBean(String classPer) {
        this.classPer = classPer;
    }

    public String getClassPer() {
        return classPer;
    }

    public void setClassPer(String classPer) {
        this.classPer = classPer;
    }
}
