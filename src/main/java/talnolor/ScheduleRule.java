/*
 * Turns a weekday selection and an optional daily time window into an active LinePushAbo.
 * TimeRange stores "HH:mm" strings, keeping "24:00" as "23:59", and converts them to
 * TalnolorDateTime values; weekdayPattern holds one character per day.
 */
package talnolor;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleRule {
	public static final boolean[] ALL_WEEKDAYS = new boolean[]{true, true, true, true, true, true, true};

	public static class TimeRange {
		public final String endTime;
		public final String startTime;

		public TimeRange(String startTime, String endTime) {
			// "24:00" is stored as "23:59" and shown again as "24:00" by toString, so both
			// spellings compare equal.
			if (startTime.equals("24:00")) {
				startTime = "23:59";
			}
			this.startTime = startTime;
			if (endTime.equals("24:00")) {
				endTime = "23:59";
			}
			this.endTime = endTime;
		}

		public TalnolorDateTime toStartTime() {
			// Removing the colon gives an HHmm number, e.g. "07:30" becomes 730, passed with 0 as
			// the first argument.
			TalnolorDateTime talnolorDateTime = new TalnolorDateTime(0, Integer.parseInt(this.startTime.replace(":", "")));
			if (this.startTime.equals("23:59")) {
				talnolorDateTime.setField(13, 59);
			}
			return talnolorDateTime;
		}

		public TalnolorDateTime toEndTime() {
			int parseInt = Integer.parseInt(this.startTime.replace(":", ""));
			int parseInt2 = Integer.parseInt(this.endTime.replace(":", ""));
			// The first argument becomes 1 when the end is earlier than the start: "22:00" to
			// "06:00" gives 2200 > 600.
			TalnolorDateTime talnolorDateTime = new TalnolorDateTime(parseInt > parseInt2 ? 1 : 0, parseInt2);
			if (this.endTime.equals("23:59")) {
				talnolorDateTime.setField(13, 59);
			}
			return talnolorDateTime;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (TimeRange.class != obj.getClass()) {
				return false;
			}
			// Equality goes through toString, so it holds when both start and end strings match
			// after the 23:59 to 24:00 mapping.
			return toString().equals(obj.toString());
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(this.startTime.equals("23:59") ? "24:00" : this.startTime);
			sb.append(";");
			sb.append(this.endTime.equals("23:59") ? "24:00" : this.endTime);
			return sb.toString();
		}
	}

	public List<TimeRange> timeRanges = new ArrayList<>();

	// One character per weekday, '1' marks a selected day
	public String weekdayPattern = null;

	public LinePushAbo createRule(String rulename, boolean[] weekdays, TimeRange timeRange) {
		LinePushAbo abo = new LinePushAbo();
		abo.setLabel(rulename);
		abo.setSelectedWeekdays(weekdays);
		abo.setStatus(MonitorSubscription.Status.ACTIVE);
		// Without a time range no start or end filter is set.
		if (null != timeRange) {
			abo.setStartFilter(timeRange.toStartTime());
			abo.setEndFilter(timeRange.toEndTime());
		}
		return abo;
	}

	public boolean[] getSelectedWeekdays() {
		if (null == weekdayPattern)
			return null;

		// Always 7 entries; days past the pattern's end stay false, e.g. "11" marks only the first
		// two. A pattern longer than 7 throws ArrayIndexOutOfBoundsException.
		boolean[] dailyArray = new boolean[7];
		for (int dayIndex = 0; dayIndex < weekdayPattern.length(); ++dayIndex) {
			char one = weekdayPattern.charAt(dayIndex);
			dailyArray[dayIndex] = (one == '1');
		}
		return dailyArray;
	}
}
