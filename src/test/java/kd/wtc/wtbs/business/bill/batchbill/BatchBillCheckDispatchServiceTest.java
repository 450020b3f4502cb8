/*
 * Drives the batch bill check dispatcher through a test subclass that supplies the bills and
 * records how they are cut into chunks. A call to invokeCheckService takes the bills from
 * getCheckBillDys and hands each chunk to assembleBatchBillCheckVo to build a payload. The results
 * of all chunks are merged into one BatchBillCheckResult. Three cases run in turn: a small set
 * with one bad bill, a set large enough to need several chunks, and a null bill list.
 */
package kd.wtc.wtbs.business.bill.batchbill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckResult;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillCheckVo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class BatchBillCheckDispatchServiceTest {

    /**
     * A bill check as a bill application writes one: it checks the given bills, one chunk a payload.
     */
    static class BillChecker extends BatchBillCheckDispatchService {

        /**
         * Returned unchanged by getCheckBillDys, so it may be null, which the last case relies on.
         */
        private final List<DynamicObject> bills;
        /**
         * Holds the size of each chunk, in the order assembleBatchBillCheckVo receives them. The
         * assertions compare it as an ordered list, so they expect chunks to be assembled in the
         * bills' order.
         */
        private final List<Integer> chunkSizes = new ArrayList<>();

        BillChecker(List<DynamicObject> bills) {
            this.bills = bills;
        }

        @Override
        protected List<DynamicObject> getCheckBillDys() {
            return bills;
        }

        @Override
        protected BatchBillCheckVo assembleBatchBillCheckVo(List<DynamicObject> checkChunkDys) {
            chunkSizes.add(checkChunkDys.size());
            BatchBillCheckVo checkVo = new BatchBillCheckVo();
            checkVo.setBillDys(checkChunkDys);
            return checkVo;
        }
    }

    /**
     * Builds an unsaved business trip bill whose bill number is "B" plus the id, starting and
     * ending on the given days of one month.
     */
    private static DynamicObject bill(long id, long personId, int startDay, int endDay) {
        DynamicObject bill = new HRBaseServiceHelper("wtam_busitripbill").generateEmptyDynamicObject();
        bill.set("id", id);
        bill.set("billno", "B" + id);
        bill.set("personid", personId);
        bill.set("startdate", WTCDateUtils.toDate(LocalDate.of(2024, 3, startDay)));
        bill.set("enddate", WTCDateUtils.toDate(LocalDate.of(2024, 3, endDay)));
        return bill;
    }

    @Test
    void checksChunksOfPeopleInParallelAndMergesTheResults() throws Exception {
        // Bill 3 starts on day 9 but ends on day 1. All three bills fit in one chunk, so one
        // payload of size 3 is expected, bill 3 is reported failed and the other two come back as
        // data.
        BillChecker few = new BillChecker(Arrays.asList(bill(1L, 1L, 1, 2), bill(2L, 1L, 5, 6), bill(3L, 2L, 9, 1)));
        BatchBillCheckResult result = few.invokeCheckService("IBillBatchCheckService", "checkBills");
        assertEquals(Arrays.asList(3), few.chunkSizes);
        assertFalse(result.isAllSuccess());
        assertEquals(Arrays.asList(3L), result.getFailDataIds());
        assertEquals(2, result.getListOfData().size());

        List<DynamicObject> bills = new ArrayList<>();
        for (long person = 1; person <= 230; person++) {
            bills.add(bill(100L + person, person, 1, 2));
        }
        BillChecker many = new BillChecker(bills);
        // Turns the unified thread pool off for this call only; the finally block clears the
        // property so later tests run with the default.
        System.setProperty("kd.wtc.wtbs.UseUnifiedThreadPool", "false");
        try {
            result = many.invokeCheckService("IBillBatchCheckService", "checkBills");
        } finally {
            System.clearProperty("kd.wtc.wtbs.UseUnifiedThreadPool");
        }
        // 230 persons with one bill each split into chunks of 50: 4 × 50 = 200, which leaves 30
        // for the last chunk.
        assertEquals(Arrays.asList(50, 50, 50, 50, 30), many.chunkSizes);
        assertTrue(result.isAllSuccess());
        assertEquals(230, result.getListOfData().size());

        // A null bill list gives an all-success result with no data.
        result = new BillChecker(null).invokeCheckService("IBillBatchCheckService", "checkBills");
        assertTrue(result.isAllSuccess() && result.getListOfData().isEmpty());
    }
}
