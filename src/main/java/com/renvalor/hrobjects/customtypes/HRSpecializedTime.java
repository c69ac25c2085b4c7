/*
 * Holds an hour, minute and second plus two flags that say whether the time lies in the night
 * before (pre_not) or after (post_not) its day, and converts this form to and from signed offsets.
 * The database form counts seconds and the web-service form counts minutes from the day's
 * midnight, shifted by one day's length for pre or post. Builders parse each form back.
 * getDateTime moves the day by one before adding the time. The setters keep both flags from being
 * true at once, but the four-argument constructor stores them as given.
 */
package com.renvalor.hrobjects.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

import java.util.Locale;

/**
 * A time of day given for a day, which may lie in the night before it (pre) or after it (post).
 * In the database it is the number of seconds from the day's midnight (negative before it, past
 * a day's length after it), kept in INTEGER columns so that it compares with IHRTime.toDbField;
 * the web services give minutes from the day's midnight in the same way.
 */
public class HRSpecializedTime implements IHRSpecializedTime
{
    private static final int MINUTES_PER_DAY = 1440;
    private static final int SECONDS_PER_DAY = 86400;

    private int hour;
    private int minute;
    /**
     * Only the builders that read seconds set this field; both constructors leave it at 0 unless
     * they copy it from an HRTime.
     */
    private int second;
    private boolean pre_not;
    private boolean post_not;

    public HRSpecializedTime(IHRTime time)
    {
        // IHRTime gives hour and minute here. Seconds are copied only when the argument is an
        // HRTime; otherwise second stays 0.
        this(time.getHourOfDay(), time.getMinute(), false, false);
        if (time instanceof HRTime)
            second = ((HRTime) time).getSecond();
    }

    public HRSpecializedTime(int hour, int minute, boolean pre_not, boolean post_not)
    {
        this.hour = hour;
        this.minute = minute;
        this.pre_not = pre_not;
        this.post_not = post_not;
    }

    public static HRSpecializedTime zero()
    {
        return new HRSpecializedTime(0, 0, false, false);
    }

    public static String getDbFieldTYPE()
    {
        return "";
    }

    public static HRSpecializedTime buildFromDbField(String db_field)
    {
        // Null or blank text gives a zero time. Any other non-integer text makes Integer.parseInt
        // throw NumberFormatException.
        if (db_field == null || db_field.trim().isEmpty())
            return zero();
        int seconds = Integer.parseInt(db_field.trim());
        boolean pre = seconds < 0;
        boolean post = seconds >= SECONDS_PER_DAY;
        // The offset is folded back into a single day. For example, -3600 is pre with 82800, which
        // is 23:00:00; 90000 is post with 3600, which is 01:00:00; 86400 exactly is post with
        // 00:00:00.
        int of_day = pre ? seconds + SECONDS_PER_DAY : (post ? seconds - SECONDS_PER_DAY : seconds);
        HRSpecializedTime result = new HRSpecializedTime(of_day / 3600, (of_day / 60) % 60, pre, post);
        result.second = of_day % 60;
        return result;
    }

    public static HRSpecializedTime buildFromWebService(int minutes)
    {
        // Works like buildFromDbField but with minutes, and second stays 0. For example, -30
        // becomes 23:30 pre, and 1500 becomes 01:00 post.
        boolean pre = minutes < 0;
        boolean post = minutes >= MINUTES_PER_DAY;
        int of_day = pre ? minutes + MINUTES_PER_DAY : (post ? minutes - MINUTES_PER_DAY : minutes);
        return new HRSpecializedTime(of_day / 60, of_day % 60, pre, post);
    }

    /**
     * Reads "HH:mm" or "HH:mm:ss", with a leading "-" for the night before and "+" for the night
     * after.
     */
    public static HRSpecializedTime buildFromWebServiceISO8601(String text)
    {
        // Text must not be null and must hold at least "H:m"; otherwise trim or parts[1] throws.
        String value = text.trim();
        boolean pre = value.startsWith("-");
        boolean post = value.startsWith("+");
        if (pre || post)
            value = value.substring(1);
        String[] parts = value.split(":");
        HRSpecializedTime result = new HRSpecializedTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), pre, post);
        if (parts.length > 2)
            result.second = Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
        return result;
    }

    public static HRSpecializedTime buildFromHRTime(IHRTime time)
    {
        return new HRSpecializedTime(time);
    }

    /**
     * The time of date_time as seen from reference_date: pre when it falls on an earlier day,
     * post when on a later one.
     */
    public static HRSpecializedTime buildFromHRDateTime(IHRDateTime date_time, IHRDate reference_date)
    {
        // Both flags come from comparing dates only. A date_time two days before the reference
        // still gets just pre_not, so its offsets read as one day earlier.
        HRSpecializedTime result = new HRSpecializedTime(date_time.getHourOfDay(), date_time.getMinute(),
                date_time.getDate().before(reference_date), date_time.getDate().after(reference_date));
        result.second = date_time.getSecond();
        return result;
    }

    @Override
    public int getHour()
    {
        return hour;
    }

    @Override
    public int getMinute()
    {
        return minute;
    }

    @Override
    public boolean isPreNot()
    {
        return pre_not;
    }

    public void setPreNot(boolean pre_not)
    {
        this.pre_not = pre_not;
        // Setting true clears the other flag; setting false leaves the other flag as it is.
        if (pre_not)
            post_not = false;
    }

    @Override
    public boolean isPostNot()
    {
        return post_not;
    }

    public void setPostNot(boolean post_not)
    {
        this.post_not = post_not;
        if (post_not)
            pre_not = false;
    }

    @Override
    public boolean isZero()
    {
        // The flags count too, so 00:00 in the night after is not zero, while its toDbField
        // "86400" differs from zero's "0".
        return hour == 0 && minute == 0 && second == 0 && !pre_not && !post_not;
    }

    public IHRTime getTime()
    {
        return new HRTime(hour, minute, second);
    }

    @Override
    public IHRDateTime getDateTime(IHRDate day)
    {
        // For example, 23:00 with pre_not on day D gives D-1 at 23:00, and 01:00 with post_not
        // gives D+1 at 01:00.
        return day.addDays(pre_not ? -1 : (post_not ? 1 : 0)).addTime(getTime());
    }

    @Override
    public String toDbField()
    {
        // For example, 23:00:00 with pre_not gives 82800 - 86400 = -3600.
        int seconds = hour * 3600 + minute * 60 + second;
        if (pre_not)
            seconds -= SECONDS_PER_DAY;
        else if (post_not)
            seconds += SECONDS_PER_DAY;
        return String.valueOf(seconds);
    }

    @Override
    public String toWebService()
    {
        // Seconds are dropped. For example, 00:30 with post_not gives 30 + 1440 = "1470".
        int minutes = hour * 60 + minute;
        if (pre_not)
            minutes -= MINUTES_PER_DAY;
        else if (post_not)
            minutes += MINUTES_PER_DAY;
        return String.valueOf(minutes);
    }

    public String toWebServiceISO8601full()
    {
        // Carries no pre or post sign; toLongString adds one.
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    public String toShortString()
    {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    @Override
    public String toShortString(Context context)
    {
        // Prefixes "-" for pre and "+" for post, the same signs that buildFromWebServiceISO8601
        // reads.
        return (pre_not ? "-" : (post_not ? "+" : "")) + toShortString();
    }

    @Override
    public String toLongString(Context context)
    {
        return (pre_not ? "-" : (post_not ? "+" : "")) + toWebServiceISO8601full();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality uses the seconds offset, so two different field sets can be equal. For example,
        // hour 25 with no flags and 01:00 with post_not both give "90000".
        return obj instanceof HRSpecializedTime && toDbField().equals(((HRSpecializedTime) obj).toDbField());
    }

    @Override
    public int hashCode()
    {
        return toDbField().hashCode();
    }
}
