package com.misaza.empire.clash.conquest;

/**
 * Public, non-final resource ids that must match the generated string table. stringResLowerC is
 * formatted by sendFeedback with one argument, so its string needs exactly one placeholder. The
 * values do not run in strict sequence, so ids cannot be worked out from a neighbour.
 */
public abstract class StringIds {
    public static int stringResA = 2131820689;
    public static int stringResB = 2131820690;
    public static int stringResC = 2131820691;
    public static int stringResD = 2131820692;
    public static int stringResE = 2131820693;
    public static int stringResF = 2131820694;
    public static int stringResG = 2131820695;
    public static int stringResH = 2131820696;
    public static int stringResI = 2131820697;
    public static int stringResJ = 2131820698;
    public static int stringResK = 2131820699;
    public static int stringResL = 2131820700;
    public static int stringResM = 2131820701;
    public static int stringResN = 2131820702;
    public static int stringResO = 2131820703;
    public static int stringResP = 2131820704;
    public static int stringResQ = 2131820705;
    public static int stringResR = 2131820706;
    public static int stringResS = 2131820707;
    public static int stringResT = 2131820708;
    public static int stringResU = 2131820709;
    public static int stringResV = 2131820710;
    public static int stringResW = 2131820712;
    public static int stringResX = 2131820723;
    public static int stringResY = 2131820725;
    public static int stringResZ = 2131820726;
    public static int stringResLowerA = 2131820571;
    public static int stringResLowerA0 = 2131820727;
    public static int stringResLowerB = 2131820643;
    public static int stringResLowerB0 = 2131820866;
    public static int stringResLowerC = 2131820656;
    public static int stringResLowerC0 = 2131820869;
    public static int stringResLowerD = 2131820666;
    public static int stringResLowerD0 = 2131820870;
    public static int stringResLowerE = 2131820667;
    public static int stringResLowerF = 2131820668;
    public static int stringResLowerG = 2131820669;
    public static int stringResLowerH = 2131820670;
    public static int stringResLowerI = 2131820671;
    public static int stringResLowerJ = 2131820672;
    public static int stringResLowerK = 2131820673;
    public static int stringResLowerL = 2131820674;
    public static int stringResLowerM = 2131820675;
    public static int stringResLowerN = 2131820676;
    public static int stringResLowerO = 2131820677;
    public static int stringResLowerP = 2131820678;
    public static int stringResLowerQ = 2131820679;
    public static int stringResLowerR = 2131820680;
    public static int stringResLowerS = 2131820681;
    public static int stringResLowerT = 2131820682;
    public static int stringResLowerU = 2131820683;
    public static int stringResLowerV = 2131820684;
    public static int stringResLowerW = 2131820685;
    public static int stringResLowerX = 2131820686;
    public static int stringResLowerY = 2131820687;
    public static int stringResLowerZ = 2131820688;
}
