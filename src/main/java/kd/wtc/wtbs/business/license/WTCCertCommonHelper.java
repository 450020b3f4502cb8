/*
 * Keeps one signed detail row per person in wtbs_certdetail and uses those rows to check, grant
 * and release attendance licenses. Each row's signature comes from the person id, the group id and
 * the account id. Public entry points turn the app and form ids into a group id and call
 * checkForged, which reloads the rows, re-signs each pid, throws on any mismatch and returns who
 * already holds a license. The verify methods work out who still needs a license, updateCert
 * records usage and saves new signed rows, and releaseCert deletes rows. The ByAttPerson methods
 * first map ids through convertPersonId and then delegate to these methods.
 */
package kd.wtc.wtbs.business.license;

import com.alibaba.fastjson.JSON;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.ListUtils;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * 考勤许可校验辅助类：按人员校验、扣减与释放许可明细（wtbs_certdetail）。
 *
 * 按考勤档案人员ID调用时可使用{@link #certCheckNoAddByAttPerson},{@link #certCheckByAttPerson},{@link #certAddByAttPersonIds},{@link #certDeleteByAttPersonIds},{@link #certFakeCheckByAttPerson}
 */
public final class WTCCertCommonHelper {
	private final static Log LOG = LogFactory.getLog(WTCCertCommonHelper.class);

	/**
	 * Every query, insert, delete and update in this class targets this entity, whose rows carry
	 * pid, shastr, groupid and personid.
	 */
	public final static String WORKHOUR_CERTENTITY = "wtbs_certdetail";
	/**
	 * Joins pid, group id and account id with dashes. Because all three arguments are already
	 * strings, MessageFormat inserts them unchanged and adds no number grouping.
	 */
	private static final String SALT_PATTEN = "{0}-{1}-{2}";
	/**
	 * 校验人员许可：
	 * 1.检查许可明细的加密码是否被篡改，取出已有许可的人员
	 * 2.对无许可的人员检查当天考勤档案是否生效
	 * @param appId 应用标识
	 * @param formId 实体标识
	 * @param pids 人员ID
	 * @return 校验结果，datas 为无有效许可的人员
	 */
	public static Map<String, Object> verifyCert(String appId, String formId, List<Long> pids) {
		// Called with true, this returns at once, so no call-stack check runs.
		checkWhiteList(true);
		Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		// Throws if any existing row fails its signature check. Otherwise it holds the pids that
		// have a valid row, and that can only be a subset of pids.
		Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
		// A set, so duplicate ids count once: for pids [1,2,2,3] with rows for 1 and 2, hasCertPid
		// {1,2} is compared with {1,2,3}, and only person 3 goes on to the attendance-file check.
		Set<Long> allPids = new HashSet<>(pids);
		if(hasCertPid.size() == allPids.size()){
			resultMap.put("result", Boolean.TRUE);
			resultMap.put("datas",Collections.emptyList());
			resultMap.put("isforbidden", Boolean.FALSE);
		} else {
			// People without a row are blocked only if they have an attendance file in effect
			// today. Anyone else passes without consuming a license here.
			Set<Long> needCertIds = checkAttUsableStatusEff4NoCertPerson(hasCertPid, allPids);
			if(needCertIds.size() > 0){
				resultMap.put("result", Boolean.FALSE);
				resultMap.put("datas",new ArrayList<>(needCertIds));
				resultMap.put("messageOfCertList", ResManager.loadKDString("员工（%1$s）无有效许可，无法计算，请联系系统管理员确认许可信息。", "WTCCertCommonHelper_3", "wtc-wtbs-business"));
				Map<String,String> map = Maps.newHashMapWithExpectedSize(1);
				// Here msg is an empty map, unlike the other entry points, which pass the map
				// returned by the count check.
				resultMap.put("msg",map);
				resultMap.put("infoType","1");
				resultMap.put("isforbidden", Boolean.TRUE);
			}
			else {
				resultMap.put("result", Boolean.TRUE);
				resultMap.put("datas",Collections.emptyList());
				resultMap.put("isforbidden", Boolean.FALSE);
			}
		}
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertresultMap2: {}" , JSON.toJSONString(resultMap));
		}
		return resultMap;
	}

	/**
	 * Returns those in allPids but not in hasCertPids who have, today, an attendance file with
	 * attendstatus "1" and usablestatus "0". It returns an empty set when everyone already has a
	 * row.
	 */
	private static Set<Long> checkAttUsableStatusEff4NoCertPerson(Set<Long> hasCertPids, Set<Long> allPids) {
		Set<Long> noCertPids = allPids.stream().filter(pid -> !hasCertPids.contains(pid)).collect(Collectors.toSet());
		if(WTCCollections.isEmpty(noCertPids)){
			return Collections.emptySet();
		}
		Set<Long> result = new HashSet<>(16);
		AttFileQueryParam attFileQueryParam =  new AttFileQueryParam(false);
		attFileQueryParam.setAttPersonSetIds(noCertPids);
		// The query fetches files whose usable status is "0" or "-1". Only "0" makes a person
		// count in the filter below.
		attFileQueryParam.setUsableStatus(Sets.newHashSet("0","-1"));
		attFileQueryParam.setBeCurrent(Boolean.FALSE);
		attFileQueryParam.setAttStatus(null);
		attFileQueryParam.setAuthCheck(Boolean.FALSE);
		// The query and the range filter both use the start of today as start and end, so a file
		// must cover today.
		Date now = WTCDateUtils.getDayBegin();
		attFileQueryParam.setStartDate(now);
		attFileQueryParam.setEndDate(now);
		attFileQueryParam.setProperties("id,attperson.id,atttag.attendstatus,startdate,enddate,bsed,bsled,usablestatus");
		List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
		attFiles = AttFileQueryServiceImpl.getInstance().filterAttFileByDateRange(attFiles, now, now);
		// Groups files per attendance person so that one qualifying file is enough to add that
		// person.
		Map<Long, List<DynamicObject>> id2Attfiles = attFiles.stream().collect(Collectors.groupingBy(dyn->{
			return dyn.getLong("attperson.id");
		}));
		id2Attfiles.forEach((id,files)->{
			Set<DynamicObject> ids = files.stream().filter(file->HRStringUtils.equals("1",file.getString("atttag.attendstatus")) && HRStringUtils.equals("0",file.getString("usablestatus")))
					.collect(Collectors.toSet());
			if(ids.size() > 0){
				result.add(id);
			}

		});
		return result;
	}

	/**
	 * 检查入口。检查逻辑：
	 * 1.校验许可数量
	 * 2.校验加密码是否被篡改
	 * 3.按无许可人数校验许可数量
	 * @param appId
	 * @param formId
	 * @param pids
	 * @return 校验结果，datas 为尚无许可的人员
	 */
	public static Map<String, Object> verifyCertForApply(String appId, String formId, List<Long> pids) {
		// Checks proceed in order: the overall count first, then the signatures, then a count
		// check sized to the people still needing a license.
		checkWhiteList(true);

		// 检查许可数量
		Map<String, String> map = HRCertCommonHelper.verifyCertCount(appId, formId);
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertForApply1: {}" , JSON.toJSONString(map));
		}
		Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
		// If the group is already forbidden, every pid is returned in datas, and the signature
		// check is never reached.
		if(StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
			resultMap.put("result", Boolean.FALSE);
			resultMap.put("datas",pids);
			resultMap.put("msg",map);
			map.put("showMessageType","1");
			resultMap.put("isforbidden", Boolean.TRUE);
			if ( LOG.isDebugEnabled() ){
				LOG.debug( "verifyCertForApplyresultMap1: {}" , JSON.toJSONString(resultMap));
			}
			return resultMap;
		}
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		// 1.检查加密码篡改，已有许可的人员不重复计算
		Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
		// Keeps the pids that are not in hasCertPid. These are the people who would need a new
		// license.
		List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
		// Everyone already licensed: success, with showMessageType taken from the first count
		// check's infoType.
		if (collection.size() == 0) {
			resultMap.put("result", Boolean.TRUE);
			resultMap.put("datas",collection);
			resultMap.put("msg",map);
			map.put("showMessageType",calcShowMessageTypeWithInfoType(map.get("infoType")));
			resultMap.put("isforbidden", Boolean.FALSE);
			if ( LOG.isDebugEnabled() ){
				LOG.debug( "verifyCertForApplyresultMap2: {}" , JSON.toJSONString(resultMap));
			}
			return resultMap;
		}
		// The second count check is sized by how many people need a new license. For 10 pids of
		// which 7 have valid rows, it checks for 3.
		Map<String, String> checkCountMap = HRCertCommonHelper.verifyCertCount(groupId,collection.size());
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertForApply2: {}" , JSON.toJSONString(checkCountMap));
		}

		boolean forbidden = StringUtils.equals(checkCountMap.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
		resultMap.put("result", !forbidden);
		resultMap.put("datas",collection);
		resultMap.put("msg",checkCountMap);
		checkCountMap.put("showMessageType",calcShowMessageTypeWithInfoType(checkCountMap.get("infoType")));
		resultMap.put("isforbidden", forbidden);
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertForApplyresultMap3: {}" , JSON.toJSONString(resultMap));
		}
		return resultMap;
	}

	/**
	 * Does a signature check and returns the pids still needing a license. There is no whitelist
	 * or count check, and it throws if a row is tampered with.
	 */
	public static  List<Long> verifyListCertReturnNeed(String appId, String formId, List<Long> pids) {
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		// 1.检查加密码篡改，已有许可的人员不重复计算
		Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
		List<Long> collection = ListUtils.removeAll(pids, hasCertPid);
		return collection;
	}

	/**
	 * 按人数校验许可数量
	 * @param appId
	 * @param formId
	 * @param size
	 * @return
	 */
	public static  Map<String, Object> verifySize(String appId, String formId,int size) {
		// Checks only whether size more licenses fit the group. There is no signature check, and
		// datas is always an empty list.
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
		Map<String, String> checkCountMap = HRCertCommonHelper.verifyCertCount(groupId,size);
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertForApply2: {}" , JSON.toJSONString(checkCountMap));
		}
		boolean forbidden = StringUtils.equals(checkCountMap.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
		resultMap.put("result", !forbidden);
		resultMap.put("datas",new ArrayList<>());
		resultMap.put("msg",checkCountMap);
		checkCountMap.put("showMessageType",calcShowMessageTypeWithInfoType(checkCountMap.get("infoType")));
		resultMap.put("isforbidden", forbidden);
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "verifyCertForApplyresultMap3: {}" , JSON.toJSONString(resultMap));
		}
		return resultMap;
	}

	/**
	 * 检查加密码篡改
	 * @param appId
	 * @param formId
	 * @param pids
	 */
	public static void verifyFakeCert(String appId, String formId, List<Long> pids) {
		// The returned set is discarded; only the exception that checkForged may throw matters
		// here.
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		checkForged(appId, formId, pids, groupId);
	}

/**
	 * 更新接口。 处理逻辑：
	 * 1.校验加密码是否被篡改
	 * 2.扣减次数
	 * 3.保存尚无许可人员的许可明细
	 * @param appId
	 * @param formId
	 * @param pids 人员ID （人员主键）
	 * @return 更新结果
	 */
	public static Map<String, Object> updateCert(String appId, String formId, List<Long> pids) {
		// Steps must run in this order: checkForged, then the usage update, then saving rows. Only
		// people without a valid row are counted and given new rows, so calling this twice does
		// not count anyone twice.
		checkWhiteList(true);
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		// 1.检查加密码篡改，已有许可的人员不重复计算
		Set<Long> hasCertPid = checkForged(appId, formId, pids, groupId);
		List<Long> collection = ListUtils.removeAll(pids, hasCertPid);

		// 2.待新增许可明细的人员
		List<Long> leftPidForApply = Lists.newArrayList(collection);
		// 3.扣减次数
		Map<String, String> map = HRCertCommonHelper.updateUsedCertCount(appId, formId, collection.size());
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "updateCert: {}" , JSON.toJSONString(map));
		}

		// 4.保存许可明细
		generateCertDetail(groupId,leftPidForApply,true);

		Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(5);
		// result is TRUE and isforbidden FALSE whatever infoType the usage update returned. That
		// infoType reaches the caller only through msg and showMessageType.
		resultMap.put("result", Boolean.TRUE);
		resultMap.put("datas",Collections.emptyList());
		resultMap.put("msg",map);
		map.put("showMessageType", calcShowMessageTypeWithInfoType(map.get("infoType")));
		resultMap.put("isforbidden", Boolean.FALSE);
		if ( LOG.isDebugEnabled() ){
			LOG.debug( "updateCertresultMap: {}" , JSON.toJSONString(resultMap));
		}
		return resultMap;
	}

	/**
	 * 删除人员的许可明细
	 * @param appId
	 * @param formId
	 * @param pids 人员ID （人员主键）
	 */
	public static void releaseCert(String appId, String formId, List<Long> pids) {
		checkWhiteList(true);
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		// Only detail rows for this group are deleted; this method makes no count call.
		deleteCertDetail(groupId,pids);
	}

	/**
	 * 校验许可明细的加密码是否被篡改，被篡改时抛出异常
	 * @param appId
	 * @param formId
	 * @param pids
	 * @param groupId
	 * @return 已有许可的人员ID
	 */
	public static Set<Long> checkForged(String appId, String formId, List<Long> pids, String groupId) {
		// Rows are loaded only for these pids and for the group that queryCertDetail resolves
		// again from appId and formId.
		DynamicObject[] details = queryCertDetail(appId, formId, pids);
		boolean isForged = false;
		String accountId = RequestContext.get().getAccountId();
		Set<Long> hasCertPid = Sets.newHashSetWithExpectedSize(pids.size());
		for (DynamicObject detail : details) {
			long pid = detail.getLong("pid");
			String pidStr = String.valueOf(pid);
			String shaStr = detail.getString("shastr");
			String salt = generalSaltKey(pidStr, groupId, accountId);
			// A blank shastr or one that differs from a fresh signature of pid with salt
			// "pid-groupId-accountId" marks the batch forged. The loop stops at the first such
			// row, so one bad row fails the whole call.
			if(StringUtils.isEmpty(shaStr) || !StringUtils.equals(HRBizCertSignHelper.getSignData(pidStr,salt),shaStr) ){
				isForged = true;
				break;
			}
			hasCertPid.add(pid);
		}
		if (isForged) {
			throw new KDBizException(ResManager.loadKDString("许可加密校验异常，无法计算。请联系系统管理员确认许可信息。", "WTCCertCommonHelper_1", "wtc-wtbs-business"));
		}
		return hasCertPid;
	}

	/**
	 * 根据许可返回的infoType计算showMessageType：FORBIDDEN 为 1，其余为 2
	 * @return
	 */
	public static String calcShowMessageTypeWithInfoType(String infoType) {
		// FORBIDDEN maps to "1". Every other value, including WARNING, EXCEED, null or unknown,
		// ends up as "2".
		String showMessageType = "2";
		if(StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.WARNING.getName())
				|| StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.EXCEED.getName())
		){
			showMessageType = "2";
		}
		if (
				StringUtils.equals(infoType, HRCertPromptInfoTypeEnum.FORBIDDEN.getName())
		){
			showMessageType = "1";
		}
		return showMessageType;
	}

	/**
	 * 产生许可明细
	 * @param groupId
	 * @param pids 人员主键ID
	 * @param save true：保存许可明细，false：返回许可明细不保存
	 * @return
	 */
	public static DynamicObject[] generateCertDetail(String groupId, List<Long> pids, boolean save) {
		// Looks up current-version hrpi_person rows by personindexid so that each new detail row
		// can record the person id.
		QFilter qFilterIds = new QFilter("personindexid", "in", pids);
		QFilter qFilterVersion = new QFilter("iscurrentversion", "=", "1");
		DynamicObject[] personObjs = BusinessDataServiceHelper
				.load("hrpi_person", "id,personindexid", new QFilter[]{qFilterIds, qFilterVersion});
		// Maps personindexid to the id of the first matching current-version person row. The
		// groups are never empty, so each key gets a real id.
		Map<Long, Long> personindexid = Arrays.stream(personObjs).collect(Collectors
				.groupingBy(dyn->dyn.getLong("personindexid"), Collectors
				.collectingAndThen(Collectors.toList(), value -> {
					return WTCCollectionIndexUtil.getEleFromList(value, 0).isPresent() ? WTCCollectionIndexUtil.getEleFromList(value, 0).get()
							.getLong("id") : 0L;
				})));
		List<DynamicObject> rows = packageCertDyn(groupId, pids, personindexid);
		DynamicObject[] dynamicObjects = rows.toArray(new DynamicObject[0]);
		// The saved array and the returned array hold the same row objects, so callers get the
		// rows exactly as saved.
		if (save){
			SaveServiceHelper.save(dynamicObjects);
		}
		return rows.toArray(new DynamicObject[0]);
	}

	/**
	 * Builds one unsaved row per pid, signed exactly as checkForged verifies. personid is null
	 * when no current-version person was found for that pid.
	 */
	private static List<DynamicObject> packageCertDyn(String groupId, List<Long> pids, Map<Long, Long> personindexid) {
		MainEntityType entityType = EntityMetadataCache.getDataEntityType(WORKHOUR_CERTENTITY);
		List<DynamicObject> rows = Lists.newArrayListWithExpectedSize(pids.size());
		RequestContext requestContext = RequestContext.get();
		String accountId = requestContext.getAccountId();
		for (Long pid : pids) {
			// Duplicate pids in the input produce duplicate rows; callers pass lists already
			// filtered by checkForged.
			DynamicObject row = new DynamicObject(entityType);
			String pidStr = String.valueOf(pid);
			String salt = generalSaltKey(pidStr, groupId, accountId);
			String signData = HRBizCertSignHelper.getSignData(pidStr,salt);
			row.set("pid", pid);
			row.set("shastr", signData);
			row.set("groupid", groupId);
			row.set("personid", personindexid.get(pid));
			rows.add(row);
		}
		return rows;
	}

	public static void deleteCertDetail(String groupId, List<Long> pids) {
		// Empty or null input returns before any delete, so no call is made.
		if(WTCCollections.isEmpty(pids)){
			return;
		}
		// The group filter keeps this delete from touching rows that other groups hold for the
		// same pid.
		QFilter pidFilter = new QFilter("pid", "in", pids);
		QFilter groupFilter = new QFilter("groupid", "=", groupId);
		DeleteServiceHelper.delete(WORKHOUR_CERTENTITY,new QFilter[]{pidFilter,groupFilter});
	}

	public static DynamicObject[] queryCertDetail(String appId, String formId, List<Long> pids) {
		// Logs the time before and after the load, so the two log lines show how long the query
		// took.
		LOG.info("WTCCertCommonHelper.queryCertDetail:{}" , System.currentTimeMillis());
		String groupId = HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
		QFilter groupFilter = QFilter.of("groupid=?", groupId);
		QFilter pidFilter = new QFilter("pid", "in", pids);
		DynamicObject[] objects = BusinessDataServiceHelper.load(WORKHOUR_CERTENTITY, "id,pid,shastr,", new QFilter[]{
				groupFilter,
				pidFilter
		});
		LOG.info("WTCCertCommonHelper.queryCertDetail:{}" , System.currentTimeMillis());
		return objects;
	}

	/**
	 * When ignore is false, it gathers the class names on the current call stack. It throws
	 * KDBizException unless one of them appears in whiteList.
	 */
	private static void checkWhiteList(boolean ignore) {
		if(ignore){
			return;
		}
		List<String> whiteList = Lists.newArrayList(
		);
		// 通过调用堆栈检查白名单
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		Set<String> stackClass = Arrays.stream(stackTrace).map(StackTraceElement::getClassName).collect(Collectors.toSet());
		boolean exist = false;
		for (String s : whiteList) {
			if(stackClass.contains(s)){
				exist = true;
				break;
			}
		}
		if(!exist){
			throw new KDBizException(ResManager.loadKDString("HRLicenseManage error: current call is not allowed.", "WTCCertCommonHelper_2", "wtc-wtbs-business"));
		}
	}

	/**
	 *  校验人员许可，不扣减许可数量
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 * @return
	 */
	public static Map<String, Object> certCheckNoAddByAttPerson(String appid, String formId, List<Long> attpersonIds) {
		// The given ids are looked up as hrpi_person ids. Ids with no person row are dropped
		// before the check, so they never show up in datas.
		Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
		Map<String , Object> res =  verifyCert(appid,formId,Lists.newArrayList( att2HrPersonId.values()));

		// 将hr人员ID转换为考勤档案人员ID
		List<Long> datas = (List<Long>) res.get("datas");
		// Maps each returned personindexid back to every input id that maps to it. If ids 5 and 6
		// both map to 900, datas [900] becomes [5,6].
		if(datas != null && datas.size() > 0){
			List<Long> attPersonIds = new ArrayList<>(datas.size());
			for (Long data : datas) {
				att2HrPersonId.forEach((key,value)->{
					if(value.equals(data)){
						attPersonIds.add(key);
					}
				});
			}
			res.put("datas",attPersonIds);
		}
		return res;
	}

	/**
	 * 校验人员许可及许可数量
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 * @return
	 */
	public static Map<String, Object> certCheckByAttPerson(String appid, String formId, List<Long> attpersonIds) {
		// Ids that map to the same personindexid appear more than once in the list passed on.
		// ListUtils.removeAll then decides how those duplicates are counted.
		Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
		return verifyCertForApply(appid, formId, Lists.newArrayList(att2HrPersonId.values()));
	}

	/**
	 * 检查人员的许可明细是否被篡改
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 */
	public static void certFakeCheckByAttPerson(String appid, String formId, List<Long> attpersonIds) {
		Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
		 verifyFakeCert(appid,formId,Lists.newArrayList( att2HrPersonId.values()));
	}

	 /**
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 * @return
	 */
	 @Deprecated
	public static Map<String, Object> CertAddByAttPerson(String appid, String formId, List<Long> attpersonIds) {
		 // Delegates unchanged to certAddByAttPersonIds.
		 return certAddByAttPersonIds(appid,formId,attpersonIds);
	}

/**
	 * 扣减许可并保存许可明细
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 * @return
	 */
	public static Map<String, Object> certAddByAttPersonIds(String appid, String formId, List<Long> attpersonIds) {
		Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
		// Counts and saves rows for the converted ids; the returned datas is empty, so no reverse
		// mapping is needed.
		return updateCert(appid,formId,Lists.newArrayList( att2HrPersonId.values()));
	}

	/**
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 */
	@Deprecated
	public static void CertDeleteByAttPerson(String appid, String formId, List<Long> attpersonIds) {
		// Delegates unchanged to certDeleteByAttPersonIds.
		certDeleteByAttPersonIds(appid, formId, attpersonIds);
	}

	/**
	 * 删除人员的许可明细
	 * @param appid 应用标识
	 * @param formId 业务单据ID
	 * @param attpersonIds 考勤档案人员ID
	 */
	public static void certDeleteByAttPersonIds(String appid, String formId, List<Long> attpersonIds) {
		Map<Long, Long> att2HrPersonId = convertPersonId(attpersonIds);
		// Ids with no hrpi_person row are dropped, so their detail rows, if any, are left in
		// place.
		releaseCert(appid,formId,Lists.newArrayList( att2HrPersonId.values()));
	}

	/**
	 * Returns hrpi_person id mapped to personindexid, taking the first loaded row per id. No
	 * current-version filter is applied here, unlike generateCertDetail.
	 */
	public static Map<Long, Long> convertPersonId(List<Long> attpersonIds) {
		LOG.info("convertPersonId start:{}" , System.currentTimeMillis());
		QFilter qFilter = new QFilter("id", "in", attpersonIds);
		DynamicObject[] hrpiPeople = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid", new QFilter[]{qFilter});
		// 人员ID -> 人员索引ID
		Map<Long, Long> personindexid = Arrays.stream(hrpiPeople).collect(Collectors
				.groupingBy(dyn->dyn.getLong("id"), Collectors
						.collectingAndThen(Collectors.toList(), value -> {
							return WTCCollectionIndexUtil.getEleFromList(value, 0).isPresent() ? WTCCollectionIndexUtil.getEleFromList(value, 0).get()
									.getLong("personindexid") : 0L;
						})));
		LOG.info("convertPersonId after:{}" , System.currentTimeMillis());
		return personindexid;
	}

	/**
	 * 生成加密因子：人员ID-品牌ID-租户ID
	 * @param pidStr
	 * @param groupId
	 * @param accountId
	 * @return
	 */
	private static String generalSaltKey(String pidStr, String groupId, String accountId) {
		// Changing this pattern or its argument order changes every signature, so existing rows
		// would fail checkForged until updateCertInfoShaStr rewrites them.
		return MessageFormat.format(SALT_PATTEN,pidStr,groupId,accountId);
	}

	/**
	 * 通过groupid获取wtbs_certdetail的数据
	 * @param groupId 使用授权的品牌ID
	 * @return
	 */
	public static DynamicObject[] queryCertDetailByGroupId(String groupId) {
		HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(WORKHOUR_CERTENTITY);
		QFilter groupFilter = QFilter.of("groupid=?", groupId);
		// Loads every detail row of the group without a pid filter, for re-signing in bulk.
		DynamicObject[] objects = baseServiceHelper.query("id,pid,shastr",new QFilter[]{groupFilter});
		return objects;
	}

	/**
	 * 重新计算wtbs_certdetail中的shaStr字段，与当前加密因子计算结果不一致时更新；许可被禁用时不处理
	 * @param groupId 使用授权的品牌ID
	 */
	public static void updateCertInfoShaStr(String groupId) {
		// A null map or a FORBIDDEN result skips all work and only logs.
		Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);
		if(null != map && !StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())){
			DynamicObject[] dynamicObjects = queryCertDetailByGroupId(groupId);
			List<DynamicObject> rows = Lists.newArrayListWithExpectedSize(dynamicObjects.length);
			String accountId = RequestContext.get().getAccountId();
			for (DynamicObject detail : dynamicObjects) {
				// The salt must use the same decimal text for pid that String.valueOf(pid) gives
				// in checkForged. Otherwise rows rewritten here would still fail that check.
				String pidStr = detail.getString("pid");
				String salt = generalSaltKey(pidStr, groupId, accountId);
				String correctShaStr = HRBizCertSignHelper.getSignData(pidStr, salt);
				// Only rows whose stored signature differs are collected, so rows that are already
				// correct are not written again.
				if(!StringUtils.equals(correctShaStr, detail.getString("shastr"))){
					detail.set("shastr",correctShaStr);
					rows.add(detail);
				}
			}
			if(!rows.isEmpty()){
				// Saves only the changed rows, in one batch.
				updateCertInfo(rows.toArray(new DynamicObject[0]));
				LOG.info("total updateCertInfoShaStr number is {}",rows.size());
			}
		} else {
			LOG.info("verifyCertCount return is FORBIDDEN");
		}
	}

	private static void updateCertInfo(DynamicObject[] dynamicObjects) {
		HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(WORKHOUR_CERTENTITY);
		baseServiceHelper.updateDatas(dynamicObjects);
	}

	/**
	 * 调用了HRCertCommonHelper的方法校验品牌是否存在
	 * @param groupId
	 * @return
	 */
	public static boolean checkGroupExist(String groupId) {
		// True when the group's purchased license count is at least one.
		return HRCertCommonHelper.getPurchaseCount(groupId) >= 1;
	}
}
