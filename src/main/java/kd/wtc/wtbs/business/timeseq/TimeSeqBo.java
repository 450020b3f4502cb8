/*
 * A time sequence: versions ordered by the date they come into force, an open start first. The
 * versions of one business object must not be in force on a same day; versions of different
 * business objects (e.g. a person's employees) may be.
 */
package kd.wtc.wtbs.business.timeseq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class TimeSeqBo<T extends AbstractTimeSeqVersion> {

    private final List<T> versions;

    private TimeSeqBo(List<T> versions) {
        this.versions = versions;
    }

    /**
     * 多版本构建时序对象
     *
     * @param versions 版本集合
     * @return 按生效日期排序的时序对象；无版本或同一业务对象的版本日期重叠时抛出异常
     */
    public static <T extends AbstractTimeSeqVersion> TimeSeqBo<T> ofMultiTimeSeq(List<T> versions) {
        if (versions == null || versions.isEmpty()) {
            throw new KDBizException("time sequence without version");
        }
        List<T> sorted = new ArrayList<>(versions);
        sorted.sort(Comparator.comparing(AbstractTimeSeqVersion::getBsed, Comparator.nullsFirst(Comparator.<Date>naturalOrder())));
        Map<Long, T> lastByBid = new HashMap<>();
        for (T version : sorted) {
            T last = lastByBid.put(version.getBid(), version);
            if (last != null && (last.getBsled() == null || version.getBsed() == null || !last.getBsled().before(version.getBsed()))) {
                throw new KDBizException("overlapping versions " + last.getVid() + " and " + version.getVid() + " of " + version.getBid());
            }
        }
        return new TimeSeqBo<>(sorted);
    }

    public List<T> getVersions() {
        return versions;
    }
}
