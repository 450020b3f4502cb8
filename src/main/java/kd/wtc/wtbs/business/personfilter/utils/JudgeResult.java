/*
 * The outcome of judging several rules against one data map: whether any rule matched, and the ids
 * of the matching rules in the order they were given (left unset when none matched).
 */
package kd.wtc.wtbs.business.personfilter.utils;

import java.util.List;

public class JudgeResult {

    private boolean matched;
    private List<Long> matchedList;

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public List<Long> getMatchedList() {
        return matchedList;
    }

    public void setMatchedList(List<Long> matchedList) {
        this.matchedList = matchedList;
    }
}
