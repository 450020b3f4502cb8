/*
 * Holds the tunables for splitting tasks into shards and estimates how many people one shard
 * should hold on this machine. The base values are read from system parameters once per instance.
 * getShardingLimitByHardware scales the base count by the CPU cores, the JVM maximum memory and
 * the newest average monthly record count stored in wtbs_sysstat. The other getters read project
 * parameters again on every call.
 */
package kd.wtc.wtbs.business.task.sharding;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 *  策略算法有如下设计:
 *  1. A (CPU * JVM最大内存) 占比
 *  2. B 月考勤数据占比
 * 系数用Math.min限制不超过1
 * */
public class WTCTaskShardingConfig implements Serializable {

    private static final Log LOG = LogFactory.getLog(WTCTaskShardingConfig.class);
    private static final long serialVersionUID = 9127385010840174796L;


    /**
     * Bytes per GiB, used to turn Runtime.maxMemory() into the unit of MEMORY_BASE.
     */
    private static final Double GB = 1024d * 1024d * 1024d;

    /**
     * 基础可用内存大小
     */
    private Double MEMORY_BASE= WTCAppContextHelper.getSysParams().getDouble("wtc.task.memory.base",5.5);

    /**
     * 基础CPU核数
     */
    private Double CORE_BASE= WTCAppContextHelper.getSysParams().getDouble("wtc.task.core.base",2d);

    /**
     * 期望计算月考勤数据量(原则上体量越大越要切得越小) wtc.task.record.count.base
     */
    private Double RECORD_COUNT_BASE= WTCAppContextHelper.getSysParams().getDouble("wtc.task.record.count.base",400d);

    /**
     * 分片基准人数
     */
    private int SHARDING_LIMIT_BASE = WTCAppContextHelper.getSysParams().getIntValue("kd.wtc.wtbs.task.shardingLimit",250);

    /**
     * INITIAL_VALUE is both the step and the floor of the hardware-based shard size: the result is
     * always a multiple of it and never less than it.
     */
    private int INITIAL_VALUE = WTCAppContextHelper.getSysParams().getIntValue("kd.wtc.wtbs.task.sharding.initial.value", 20);

    /**
     * 获取单次分片的人数限制
     * 默认值：250
     *
     * @return 单次分片的人数限制
     */
    public int getShardingLimit() {
        // 默认值：250
        return WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.task.shardingLimit", 250);
    }

    /**
     * 按当前硬件估算的分片人数
     * <p>
     * - 算法：
     * <p>
     * 系数A
     * min(当前可用CPU核数/CORE_BASE, 1) * min(JVM最大内存G/ MEMORY_BASE, 1)
     * <p>
     * 系数B
     * RECORD_COUNT_BASE 取自系统参数(wtc.task.record.count.base),默认400
     * min(RECORD_COUNT_BASE / 月平均记录数, 1)
     * <p>
     * return round(分片基准人数 * 系数A * 系数B / 初始值) * 初始值
     * 不小于 初始值
     *
     **/
    public int getShardingLimitByHardware() {
        //可用CPU
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        //JVM最大内存
        double jVMmaxMemory = Runtime.getRuntime().maxMemory() / GB;
        // 月平均记录数
        int recordCountOfMonth = this.getRecordCountOfMonth();
        // 系数A
        double coefficientA = Math.min(availableProcessors / CORE_BASE, 1) * Math.min(jVMmaxMemory / MEMORY_BASE, 1);
        //系数B
        double coefficientB = Math.min(RECORD_COUNT_BASE / recordCountOfMonth, 1);
        //计算调用系数
        int times = (int) Math.round(SHARDING_LIMIT_BASE * (coefficientA * coefficientB)/INITIAL_VALUE);

        // Example: 4 cores and 8 GB give A = min(4/2,1) × min(8/5.5,1) = 1. With 800 records, B =
        // min(400/800,1) = 0.5. Then times = round(250 × 0.5 / 20) = 6, so the method returns
        // max(20, 120) = 120.
        LOG.info("times={},availableProcessors={},jVMmaxMemory={},recordCountOfMonth={}",times,availableProcessors,jVMmaxMemory,recordCountOfMonth);

        //不小于初始值
        return Math.max(INITIAL_VALUE, INITIAL_VALUE * times);
    }

    /**
     * 获取月平均记录数
     * @return 月平均记录数，未统计时为300
     */
    private int getRecordCountOfMonth() {
        // Only the newest row wins, because rows with key recordCountAvgMonth are ordered by
        // createtime descending.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbs_sysstat");
        DynamicObject dynamicObject = helper.queryOne("content", new QFilter[]{new QFilter("key", "=","recordCountAvgMonth")}, "createtime desc");
        if (dynamicObject!=null){
            String content = dynamicObject.getString("content");
            // content must hold a plain integer; any other text makes parseInt throw
            // NumberFormatException.
            return Integer.parseInt(content);
        }
        // Used when no statistics row exists yet.
        return 300;
    }

    /**
     * 获取期望启用分片的人员基数阈值
     *
     * @return 启用分片的人员基数阈值
     */
    public int getEnableShardingThreadHold() {
        // Read from project parameters on every call, with a default of 50.
        return WTCAppContextHelper.getProjectParams().getIntValue("kd.wtc.wtbs.task.enableShardingThreadHold", 50);
    }

    /**
     * 在详细数组(taskDetails)中获取用于区分人员的key，默认为attPersonId
     * @return
     *    用于区分人员的key
     */
    public List<String> getShardingKeys() {
        // The parameter is a JSON array string, parsed into a raw List; without the parameter the
        // list holds only attPersonId.
        return JSONObject.parseObject(
                WTCAppContextHelper.getProjectParams().getString("kd.wtc.wtbs.task.shardingKeys", "[\"attPersonId\"]"),
                List.class);
    }
}
