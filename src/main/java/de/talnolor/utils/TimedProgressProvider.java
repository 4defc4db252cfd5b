package de.talnolor.utils;

import talnolor.ChecksumUtils;
import talnolor.TalnolorDateTime;

/**
 * Progress provider that interpolates between waypoints by the current time.
 */
public class TimedProgressProvider extends ProgressProvider {

    /**
     * compute the time in seconds for a waypoint
     *
     * @param pos     position of the waypoint
     * @param isStart use start or destination time
     * @return the time in seconds
     */
    public final int getTimeInSeconds(int pos, boolean isStart) {
        // A negative stop time means the waypoint has no time of that kind. Otherwise the time is
        // combined with baseDate into epoch seconds.
        int isoTime = ChecksumUtils.getStopTime(waypoints.get(pos), isStart);
        if (isoTime < 0) {
            return -1;
        } else {
            TalnolorDateTime time = new TalnolorDateTime(baseDate, isoTime);
            return (int) (time.mutableDateTime.getMillis() / 1000L);
        }
    }

    public TimedProgressProvider(boolean preferTimeLine) {
        super(preferTimeLine);
    }

    @Override
    public void update() {
        // compute progress in percent according to the currently passed waypoints and the time.
        // without a timetable, the progress is equal to the position in the list.
        // with a simple timetable, the progress between to waypoints is adjusted linearly to the time between both.

        TalnolorDateTime clock_hdt = new TalnolorDateTime();

        // c stays -1 when there are fewer than two waypoints.
        int clock = 0, ptime = 0, pprog = 0;
        int c = -1;
        synchronized (this) {
            if (waypoints.size() < 2) {
                c = -1;
            } else {
                int pos = waypoints.size();

                // Finds the first waypoint with a departure time; if none has one, progress is
                // that of the first waypoint.
                for (int i = 0; i < waypoints.size(); i++) {
                    if (ChecksumUtils.getStopTime(waypoints.get(i), true) >= 0) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= waypoints.size()) {
                    c = getProgress(0);
                } else {
                    ptime = getTimeInSeconds(pos, false);
                    clock = (int) (clock_hdt.mutableDateTime.getMillis() / 1000L);
                    while (pos < waypoints.size()) {
                        // pprog remembers the last progress point reached so far.
                        if (isProgressPoint(pos)) {
                            pprog = pos;
                        }
                        c = getProgress(pprog);
                        int atime = getTimeInSeconds(pos, true);
                        // Only advances while the clock is past both this departure and the
                        // previous arrival; otherwise progress stays at pprog.
                        if (clock > atime && clock > ptime) {
                            int next = pos + 1;
                            while (next < waypoints.size()) {
                                if (ChecksumUtils.getStopTime(waypoints.get(next), false) >= 0) {
                                    break;
                                }
                                next++;
                            }
                            // No later waypoint has an arrival time, so the journey counts as
                            // finished.
                            if (next >= waypoints.size()) {
                                c = getProgress(waypoints.size() - 1);
                                break;
                            }
                            ptime = getTimeInSeconds(next, false);
                            if (ptime > atime && clock < ptime) {
                                // p = position, c = start anteil, p+1 = end anteil
                                if (isProgressPoint(pos)) {
                                    int nextProgress = getProgress(next);
                                    // Linear interpolation, multiplying before dividing to keep
                                    // integer precision. Example: c = 40, next progress 60,
                                    // departure 1000 s, arrival 1100 s and clock 1050 s give 40 +
                                    // 50 * 20 / 100 = 50.
                                    c += (clock - atime) * (nextProgress - c) / (ptime - atime);
                                }
                                break;
                            }
                            pos = next;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Written outside the lock.
        progress = c;
    }
}
