/*
 * Integer resource identifiers for the badge attributes, in consecutive order. A private
 * constructor stops instantiation. Each value here also appears in R$styleable.Badge, at positions
 * 3 through 15.
 */
package cn.cyrara.widget.badgeview;

public final class R$attr {
    private R$attr() {
    }

    public static final int badge_background = 2130968686;
    public static final int badge_boldText = 2130968687;
    public static final int badge_dotRadius = 2130968688;
    public static final int badge_gravity = 2130968689;
    public static final int badge_offsetX = 2130968690;
    public static final int badge_offsetY = 2130968691;
    public static final int badge_padding = 2130968692;
    public static final int badge_paddingBottom = 2130968693;
    public static final int badge_paddingLeft = 2130968694;
    public static final int badge_paddingRight = 2130968695;
    public static final int badge_paddingTop = 2130968696;
    public static final int badge_textColor = 2130968697;
    public static final int badge_textSize = 2130968698;
}
