/*
 * The attendance period a limit counted in periods ends in, with the tip shown when a bill goes
 * beyond it.
 */
package kd.wtc.wtbs.common.model.billservice;

public class BillPeriodInfoResp {

    private final String tipInfo;

    public BillPeriodInfoResp(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getTipInfo() {
        return tipInfo;
    }
}
