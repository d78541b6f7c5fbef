/*
 * Lists the attribute identifiers the badge reads from layout XML, plus constant indices into that
 * list.
 */
package cn.cyrara.widget.badgeview;

public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Identifiers are in ascending order, and each index constant below must point to the matching
     * position, so inserting or reordering an entry shifts every later index.
     */
    public static final int[] Badge = {2130968673, 2130968683, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130969006, 2130969184, 2130969244, 2130969949};
    public static final int Badge_backgroundColor = 0;
    public static final int Badge_badgeGravity = 1;
    public static final int Badge_badgeTextColor = 2;
    public static final int Badge_badge_background = 3;
    public static final int Badge_badge_boldText = 4;
    public static final int Badge_badge_dotRadius = 5;
    /**
     * For example, Badge_badge_gravity is 6 and Badge[6] is 2130968689, the same value as
     * R$attr.badge_gravity.
     */
    public static final int Badge_badge_gravity = 6;
    public static final int Badge_badge_offsetX = 7;
    public static final int Badge_badge_offsetY = 8;
    public static final int Badge_badge_padding = 9;
    public static final int Badge_badge_paddingBottom = 10;
    public static final int Badge_badge_paddingLeft = 11;
    public static final int Badge_badge_paddingRight = 12;
    public static final int Badge_badge_paddingTop = 13;
    public static final int Badge_badge_textColor = 14;
    public static final int Badge_badge_textSize = 15;
    public static final int Badge_horizontalOffset = 16;
    public static final int Badge_maxCharacterCount = 17;
    public static final int Badge_number = 18;
    public static final int Badge_verticalOffset = 19;
}
