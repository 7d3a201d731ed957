/*
 * Maps body measurements to a banded Judgement that pairs a numeric level with a localized label,
 * and builds advice strings, all from fixed thresholds in code. Each judge method tests its bands
 * from the top down and returns at the first match, so the order of the tests matters. The fat and
 * water checks first split on sex, where 0 is male and any other value is female. They then split
 * on age: under 17, 17 to 29, and 30 and up. A score from judgeBmi feeds getWeightSuggestion, and
 * the held Context is used only to resolve string resources.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Context;

import com.ixdenix.android.yuanqing.R;

public class HealthJudgement {
    /**
     * Levels are ordered and ten apart, so callers can compare scores. Not every judge uses all
     * four: water and muscle stop at JUDGE_HIGH, and bone always returns JUDGE_NORMAL.
     */
    public static final int JUDGE_LOW = 0;
    public static final int JUDGE_NORMAL = 10;
    public static final int JUDGE_HIGH = 20;
    public static final int JUDGE_TOO_HIGH = 30;

    /**
     * Result holder with public, mutable fields. The message is already resolved from resources,
     * so it follows the Context's locale at the time of the call.
     */
    static public class Judgement {
        public int score;
        public String message;
        public Judgement(int score, String msg) {
            this.score = score;
            this.message = msg;
        }
    }

    /**
     * Used only for getString lookups, so it must be non-null before any judge or suggestion call.
     */
    private Context mContext;

    public HealthJudgement(Context context) {
        mContext = context;
    }

    // 0  -- 偏轻
    // 10 -- 标准
    // 20 -- 偏胖
    // 30 -- 肥胖
    public Judgement judgeBmi(float bmi) {
        // < 18.5, 偏轻
        if (bmi < 18.5) {
            return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
        }

        // < 25, 标准
        if (bmi < 25) {
            // Reached only for 18.5 <= bmi < 25, since the earlier branch has returned. For
            // example, 24.9 gives JUDGE_NORMAL, while exactly 25 falls through to JUDGE_HIGH.
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }

        // < 30, 偏胖
        if (bmi < 30) {
            // Anything not caught so far ends in JUDGE_TOO_HIGH below. This includes NaN, because
            // every comparison with NaN is false.
            return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
        }

        // >= 30, 肥胖
        return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
    }

    /**
     * Turns a judgeBmi score into advice text. The three named levels match exactly; the default
     * covers JUDGE_TOO_HIGH and any other int, so an unexpected score gets the strongest advice.
     */
    public String getWeightSuggestion(int bmiScore) {
        String sugg = "";
        switch (bmiScore) {
            case JUDGE_LOW:
                sugg = mContext.getString(R.string.bmi_low);
                break;

            case JUDGE_NORMAL:
                sugg = mContext.getString(R.string.bmi_normal);
                break;

            case JUDGE_HIGH:
                sugg = mContext.getString(R.string.bmi_little_high);
                break;

            default:
                sugg = mContext.getString(R.string.bmi_high);
                break;
        }

        return sugg;
    }

    // 0 -- 低
    // 10-- 正常
    // 20-- 偏高
    // 30-- 高
    // @param: 性别 -- man 0
    // @param: 年龄
    public Judgement judgeFat(int sex, int age, float fat) {
        // man
        if (sex == 0) {
            // The too-high test runs before the high test. For example, fat 20 at age 15 is not
            // above 22, so it skips the first test and returns JUDGE_HIGH.
            if (age < 17) {
                if (fat > 22) {
                    return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
                }
                if (fat > 17) {
                    return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
                }
                if (fat <= 12) {
                    return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
                }
                return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
            }
            // Only ages 17 to 29 reach here, because under-17 has already returned. The low bound
            // is strict, so exactly 12.5 counts as normal and 12.4 is JUDGE_LOW.
            if (age < 30) {
                if (fat > 23) {
                    return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
                }
                if (fat > 18) {
                    return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
                }
                if (fat < 12.5) {
                    return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
                }
                return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
            }
            // Age 30 and above. The high test is strictly greater, so 18.4 stays normal and 18.5
            // is JUDGE_HIGH.
            if (fat > 23) {
                return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
            }
            if (fat > 18.4) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
            }
            if (fat < 13.1) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        // women
        if (age < 17) {
            // Any sex other than 0 reaches this branch, with the same age split and higher
            // cut-offs. For example, 24 at age 15 is above 22 but not above 26.5, giving
            // JUDGE_HIGH.
            if (fat > 26.5) {
                return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
            }
            if (fat > 22) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
            }
            if (fat <= 15) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        if (age < 30) {
            if (fat > 27) {
                return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
            }
            if (fat > 23) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
            }
            if (fat < 15.5) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        // In this band the top bound is inclusive, so exactly 27.5 is JUDGE_TOO_HIGH. Likewise
        // 16.0 itself counts as JUDGE_LOW below.
        if (fat >= 27.5) {
            return new Judgement(JUDGE_TOO_HIGH, mContext.getString(R.string.bmi_desc_high));
        }
        if (fat > 23.5) {
            return new Judgement(JUDGE_HIGH, mContext.getString(R.string.bmi_desc_little_high));
        }
        if (fat <= 16.0) {
            return new Judgement(JUDGE_LOW, mContext.getString(R.string.bmi_desc_low));
        }
        return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
    }



    // 0 -- 低
    // 10-- 正常
    // 20-- 高
    // @param: 性别 -- man 0
    // @param: 年龄
    public Judgement judgeWater(int sex, int age, float water) {
        // man
        if (sex == 0) {
            // Water uses three levels, and both bounds are strict, so the edge values count as
            // normal. For example, a male under 17 at exactly 60 is normal, and 60.1 is
            // JUDGE_HIGH.
            if (age < 17) {
                if (water > 60) {
                    return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
                }
                if (water < 54) {
                    return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
                }
                return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
            }
            if (age < 30) {
                if (water > 59.5) {
                    return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
                }
                if (water < 53.5) {
                    return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
                }
                return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
            }
            if (water > 59) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
            }
            if (water < 53) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        // women
        if (age < 17) {
            // The female ranges sit a few points above the male ones in each age band; for
            // example, 56.5 to 61.5 is normal for ages 17 to 29.
            if (water > 62) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
            }
            if (water < 57) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        if (age < 30) {
            if (water > 61.5) {
                return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
            }
            if (water < 56.5) {
                return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
            }
            return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
        }
        if (water > 61) {
            return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
        }
        if (water < 56) {
            return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
        }
        return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
    }




    // sex  --- 0 男， 其他 女
    public String getEnergyDesc(int sex, int age, float weight, int calResult) {

        // The baseline is a linear function of weight, chosen by sex and age band (under 30, 30 to
        // 59, 60 and up), and the cast truncates it to an int. For example, a male aged 25 at 60
        // gives 15.2*60+600 = 1512.
        int calBase;

        if (sex == 0) {//男
            if (age < 30) {
                calBase = (int) (15.2 * weight + 600);
            } else {
                if (age < 60) {
                    calBase = (int) (11.5 * weight + 830);
                }
                else
                    calBase = (int) (13.4 * weight + 490);
            }
        } else {//女
            if (age < 30) {
                calBase = (int) (14.6 * weight + 450);
            } else {
                if (age < 60) {
                    calBase = (int) (8.6 * weight + 830);
                } else {
                    calBase = (int) (13.4 * weight + 600);
                }
            }
        }

        // The gap is a whole percent of the baseline, using integer division. Continuing the
        // example, calResult 1200 gives (1512-1200)*100/1512 = 20, formatted into the low text as
        // "20%". Equal values take the high branch with "0%".
        if (calBase > calResult) {
            return String.format(mContext.getString(R.string.cal_low_desc), ((calBase - calResult) * 100 / calBase) + "%");
        } else {
            return String.format(mContext.getString(R.string.cal_high_desc), ((calResult - calBase) * 100 / calBase) + "%");
        }
    }


    // 0 -- 低
    // 10-- 正常
    // 20-- 高
    public Judgement judgeMuscle(float muscle) {
        // One range applies to everyone. Both bounds are strict, so 35 and 45 themselves are
        // normal.
        if(muscle < 35) {
            return new Judgement(JUDGE_LOW, mContext.getString(R.string.desc_low));
        }
        if(muscle > 45) {
            return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
        }

        return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
    }

    // 10-- 正常
    // 20-- 高
    public Judgement judgeInnerFat(float innerFat) {

        // Exactly 5 is still normal, and this judge never returns JUDGE_LOW.
        if(innerFat > 5) {
            return new Judgement(JUDGE_HIGH, mContext.getString(R.string.desc_high));
        }

        return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
    }

    // 始终为 10 -- 正常
    public Judgement judgeBone(float bone) {
        return new Judgement(JUDGE_NORMAL, mContext.getString(R.string.desc_normal));
    }
}
