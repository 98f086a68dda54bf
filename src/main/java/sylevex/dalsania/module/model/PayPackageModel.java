/*
 * Decides whether a priced package can be used now and describes its weekly time windows in
 * Chinese. hasValidPackageNow reads the clock once and asks each Package in data, in order,
 * whether a rental starting then fits the package. A rental fits when, lasting the package length
 * in hours, it stays inside the package's start and end dates and inside one Period's cron-defined
 * slots. Each Period pairs a Quartz cron for slot starts with one for slot ends, and the cron
 * checks build new expressions on every call. getPeriodDescription reads the cron text fields
 * directly and turns them into day ranges and clock times.
 */
package sylevex.dalsania.module.model;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.quartz.CronExpression;

public class PayPackageModel {

    public String code;
    public String message;
    public String timestamp;
    public List<Package> data;

    /**
     * Returns false when data is null or empty, and true at the first package that accepts the
     * current time.
     */
    public boolean hasValidPackageNow() {
        if (data != null) {
            long time = System.currentTimeMillis();
            for (Package pack : data) {
                if (pack.isValidAtTime(time)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Package {

        public String bizType;
        public String cityId;
        public String cityName;
        public String createBy;
        public long createDate;
        public long endTime;
        public int id;
        public String isAudit;
        public String isDelete;
        public String isOnline;
        public String lastModifiedBy;
        public float length;
        public Object modifyDate;
        public String name;
        public float price;
        public long startTime;
        public List<Period> packagePeriodList;

        public boolean isValidAtTime(long time) {
            try {
                long sTime = time;
                // length is in hours: 2.5 gives 2.5 * 3,600,000 = 9,000,000 ms, so the rental ends
                // 2.5 h after time, and the cast drops any fraction of a millisecond.
                long eTime = sTime + (long) (length * 60 * 60 * 1000);
                // Both ends must lie within startTime and endTime, with equality allowed at each
                // bound.
                if (sTime < startTime || eTime > endTime) {
                    return false;
                }
                // Each end is tested against the same period, whose slots must cover the time
                // between them; a null list or a bad cron string throws and ends as false.
                for (Period period : packagePeriodList) {
                    if (cronTimeSlot(period.startCron, period.endCron, new Date(sTime))
                            && cronTimeSlot(period.startCron, period.endCron, new Date(eTime))
                            && coversWithoutGap(period.startCron, period.endCron, sTime, eTime)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * True when the slots from sTime on reach eTime, each one starting again within a minute
         * of the one before ending (an all-day period ends at 23:59:59 and starts at 00:00:00).
         */
        private boolean coversWithoutGap(String startCron, String endCron, long sTime, long eTime) throws ParseException {
            CronExpression cron1 = new CronExpression(startCron);
            CronExpression cron2 = new CronExpression(endCron);
            // Starts from the first end firing after sTime and steps one slot at a time until a
            // slot end reaches eTime.
            Date slotEnd = cron2.getNextValidTimeAfter(new Date(sTime));
            while (slotEnd.getTime() < eTime) {
                Date nextStart = cron1.getNextValidTimeAfter(slotEnd);
                // A start more than 60,000 ms after a slot end is a real gap; for example, an end
                // at 20:00 followed by a start at 08:00 the next day gives false.
                if (nextStart.getTime() - slotEnd.getTime() > 60 * 1000) {
                    return false;
                }
                slotEnd = cron2.getNextValidTimeAfter(nextStart);
            }
            return true;
        }

        /**
         * testTime is inside a slot when the end cron fires before the start cron fires next. With
         * a start at 08:00 and an end at 20:00, 10:00 sees the end at 20:00 before the next start
         * at 08:00, so true. At 21:00 the next start at 08:00 comes before the next end at 20:00,
         * so false.
         */
        private boolean cronTimeSlot(String startCron, String endCron, Date testTime) throws ParseException {
            CronExpression cron1 = new CronExpression(startCron);
            Date nextStart = cron1.getNextValidTimeAfter(testTime);
            long nextStartTime = nextStart.getTime();
            CronExpression cron2 = new CronExpression(endCron);
            Date nextEnd = cron2.getNextValidTimeAfter(testTime);
            long nextEndTime = nextEnd.getTime();
            return nextEndTime < nextStartTime;
        }

        /**
         * Builds text of day ranges, a colon, the start time, a dash and the end time, with
         * periods separated by full-width semicolons. Days come only from the sixth field of
         * startCron, and hour and minute come from the third and second fields of each cron.
         */
        public String getPeriodDescription() {
            List<String> weekList_en = Arrays.asList("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN");
            List<String> weekList_zh = Arrays.asList("周一", "周二", "周三", "周四", "周五", "周六", "周日");
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < packagePeriodList.size(); i++) {
                    Period period = packagePeriodList.get(i);
                    String[] startTimeFields = period.startCron.split(" ");
                    String[] endTimeFields = period.endCron.split(" ");
                    String[] weekArr = new String[7];//7个放null的位置
                    // Each day token must be one of the seven English names. A token such as
                    // MON-FRI gives index -1, which throws, and the catch then returns the text
                    // built so far.
                    for (String weekDay : startTimeFields[5].split(",")) {
                        int index = weekList_en.indexOf(weekDay);
                        weekArr[index] = weekList_zh.get(index);
                    }
                    int weekLen = weekArr.length;
                    StringBuilder temp = new StringBuilder();
                    // Walks the week from Monday and collects runs of consecutive days; a null
                    // slot closes the current run, so Sunday and Monday are never joined.
                    for (int j = 0; j < weekLen; j++) {
                        String cur = weekArr[j];
                        if (cur != null) {
                            temp.append(cur);
                            continue;
                        }
                        int len = temp.length();
                        if (len > 0) {
                            if (len == 4) {//周一至周二
                                temp.insert(2, "至");
                            } else if (len > 4) {
                                temp.replace(2, len - 2, "至");
                            }
                            sb.append(temp.toString()).append(",");
                            temp.setLength(0);
                        }
                    }
                    // Flushes a run that reaches Sunday, since the loop only closes a run when it
                    // meets a null slot.
                    int len = temp.length();
                    if (len > 0) {
                        if (len == 4) {//周一至周二
                            temp.insert(2, "至");
                        } else if (len > 4) {
                            temp.replace(2, len - 2, "至");
                        }
                        sb.append(temp.toString()).append(",");
                        temp.setLength(0);
                    }
                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("：");
                    // Pads minutes to two digits but writes hours as they appear in the cron, so
                    // minute 5 and hour 8 give 8:05.
                    sb.append(startTimeFields[2]).append(":").append(startTimeFields[1].length() == 1 ? ("0" + startTimeFields[1]) : startTimeFields[1]);
                    sb.append("—");
                    int sTime = Integer.parseInt(startTimeFields[2]) * 60 + Integer.parseInt(startTimeFields[1]);//当天几分钟
                    int eTime = Integer.parseInt(endTimeFields[2]) * 60 + Integer.parseInt(endTimeFields[1]);//当天几分钟
                    // An end earlier in the day than the start is marked as falling on the next
                    // day; for example, 22:00 to 6:00 gives 1320 and 360 minutes.
                    if (eTime < sTime) {
                        sb.append("次日");
                    }
                    sb.append(endTimeFields[2]).append(":").append(endTimeFields[1].length() == 1 ? ("0" + endTimeFields[1]) : endTimeFields[1]);
                    sb.append("；");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String result = sb.toString();
            // Drops the separator after the last period; an empty period list gives an empty
            // string.
            if (result.endsWith("；")) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }

        public static class Period {
            public String endCron;
            public String packageId;
            public String startCron;
            public int id;
            public String description;
        }
    }

}
