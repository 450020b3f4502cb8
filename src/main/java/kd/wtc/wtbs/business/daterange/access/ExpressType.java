/*
 * One step of a condition expression: an optional left bracket, the condition code, an optional
 * right bracket and the logical join ("and", else or) to the next step.
 */
package kd.wtc.wtbs.business.daterange.access;

import java.io.Serializable;

public class ExpressType implements Serializable {

    private static final long serialVersionUID = 5213497385360942265L;

    private String leftBracket;
    private String name;
    private String rightBracket;
    private String logical;

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    public String getLogical() {
        return logical;
    }

    public void setLogical(String logical) {
        this.logical = logical;
    }
}
