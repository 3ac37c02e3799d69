/*
 * A plain JUnit test, without Robolectric, that builds LunarCalender from a Gregorian year, a
 * 1-based month and a day (2024, 2, 10 gives 正月初一). It compares the month name joined to the day
 * name with known lunar dates.
 */
package com.lorreza.drawcard.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LunarCalenderTest {

    /** Known dates: the 2023 leap second month, 二十/廿/三十 days, 冬月/腊月 and the new year. */
    @Test
    public void convertsToLunarMonthAndDay() {
        Object[][] days = {{2023, 3, 21, "二月三十"}, {2023, 3, 22, "闰二月初一"}, {2023, 4, 20, "三月初一"},
                {2024, 2, 9, "腊月三十"}, {2024, 2, 10, "正月初一"}, {2024, 2, 19, "正月初十"}, {2024, 2, 20, "正月十一"},
                {2024, 2, 29, "正月二十"}, {2024, 3, 1, "正月廿一"}, {2024, 12, 1, "冬月初一"}, {2024, 12, 31, "腊月初一"},
                {2025, 1, 28, "腊月廿九"}, {2025, 1, 29, "正月初一"}};
        for (Object[] day : days) {
            LunarCalender lunar = new LunarCalender((Integer) day[0], (Integer) day[1], (Integer) day[2]);
            assertEquals(day[3], lunar.getChineseMonth() + lunar.getChineseDay());
        }
    }
}
