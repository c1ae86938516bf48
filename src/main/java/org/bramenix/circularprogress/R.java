package org.bramenix.circularprogress;

public final class R {
    public static final class array {
        public static final int circular_default_color_sequence = 2131492865;
    }
    public static final class attr {
        public static final int angleAnimationDurationMillis = 2130772198;
        public static final int borderWidth = 2130772195;
        public static final int colorSequence = 2130772196;
        public static final int minSweepAngle = 2130772199;
        public static final int sweepAnimationDurationMillis = 2130772197;
    }
    public static final class color {
        public static final int circular_blue = 2131558421;
        public static final int circular_green = 2131558422;
        public static final int circular_red = 2131558423;
        public static final int circular_yellow = 2131558424;
    }
    public static final class dimen {
        public static final int circular_default_border_width = 2131296338;
    }
    public static final class integer {
        public static final int circular_default_angleAnimationDurationMillis = 2131689475;
        public static final int circular_default_miniSweepAngle = 2131689476;
        public static final int circular_default_sweepAnimationDuration = 2131689477;
    }
    public static final class styleable {
        public static final int CircularProgressView_angleAnimationDurationMillis = 3;
        public static final int CircularProgressView_borderWidth = 0;
        public static final int CircularProgressView_colorSequence = 1;
        public static final int CircularProgressView_minSweepAngle = 4;
        public static final int CircularProgressView_sweepAnimationDurationMillis = 2;
        public static final int[] CircularProgressView = {2130772195, 2130772196, 2130772197, 2130772198, 2130772199};
    }
}
