/*
 * Holds the string resource ids as mutable static ints, read by code such as sendFeedback, which
 * formats feedbackSubject into the mail subject.
 */
package com.misaza.empire.clash.conquest;

/**
 * Public, non-final resource ids that must match the generated string table. feedbackSubject is
 * formatted by sendFeedback with one argument, so its string needs exactly one placeholder. The
 * values do not run in strict sequence, so ids cannot be worked out from a neighbour.
 */
public abstract class StringIds {
    /**
     * tip24 here is one past tip23 at the bottom of the class, so declaration order is not value
     * order.
     */
    public static int tip24 = 2131820689;
    public static int tip25 = 2131820690;
    public static int tip26 = 2131820691;
    public static int tip27 = 2131820692;
    public static int tip28 = 2131820693;
    public static int tip29 = 2131820694;
    public static int tip30 = 2131820695;
    public static int tip31 = 2131820696;
    public static int tip32 = 2131820697;
    public static int tip33 = 2131820698;
    public static int tip34 = 2131820699;
    public static int tip35 = 2131820700;
    public static int tip36 = 2131820701;
    public static int tip37 = 2131820702;
    public static int tip38 = 2131820703;
    public static int tip39 = 2131820704;
    public static int tip40 = 2131820705;
    public static int tip41 = 2131820706;
    public static int tip42 = 2131820707;
    public static int tip43 = 2131820708;
    public static int tip44 = 2131820709;
    public static int tip45 = 2131820710;
    /**
     * tip46 is two past tip45 rather than one, so looping over tip ids by adding to tip1 would go
     * wrong here.
     */
    public static int tip46 = 2131820712;
    public static int stringResX = 2131820723;
    public static int stringResY = 2131820725;
    public static int stringResZ = 2131820726;
    public static int stringResLowerA = 2131820571;
    public static int stringResLowerA0 = 2131820727;
    public static int emailChooserTitle = 2131820643;
    public static int stringResLowerB0 = 2131820866;
    public static int feedbackSubject = 2131820656;
    public static int stringResLowerC0 = 2131820869;
    /**
     * tip1 through tip45 form one contiguous run, from tip1 up to tip45, even though they are
     * declared in two blocks.
     */
    public static int tip1 = 2131820666;
    public static int stringResLowerD0 = 2131820870;
    public static int tip2 = 2131820667;
    public static int tip3 = 2131820668;
    public static int tip4 = 2131820669;
    public static int tip5 = 2131820670;
    public static int tip6 = 2131820671;
    public static int tip7 = 2131820672;
    public static int tip8 = 2131820673;
    public static int tip9 = 2131820674;
    public static int tip10 = 2131820675;
    public static int tip11 = 2131820676;
    public static int tip12 = 2131820677;
    public static int tip13 = 2131820678;
    public static int tip14 = 2131820679;
    public static int tip15 = 2131820680;
    public static int tip16 = 2131820681;
    public static int tip17 = 2131820682;
    public static int tip18 = 2131820683;
    public static int tip19 = 2131820684;
    public static int tip20 = 2131820685;
    public static int tip21 = 2131820686;
    public static int tip22 = 2131820687;
    public static int tip23 = 2131820688;
}
