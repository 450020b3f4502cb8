/*
 * Builds data-rule filters and checks functional plus data-rule permission for the current user.
 * Filter building merges the data rule from HRCSMServiceImpl with the org filter from
 * WTCBizDataPermissionServiceImpl. The checks first test functional permission with
 * PermissionServiceHelper and only then match data rules, either for query filters or per primary
 * key. When no app number is given, the app id from the entity's form config is used instead.
 */
package kd.wtc.wtbs.business.auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.cache.helper.PermItemHelper;
import kd.bos.permission.service.PermissionServiceImpl;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.web.mservice.HRCSMServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.ObjectUtils;

public class WTCDataPermissionServiceImpl implements IWTCDataPermissionService{

	private static final WTCDataPermissionServiceImpl INSTANCE = WTCAppContextHelper.getBean(WTCDataPermissionServiceImpl.class);

	@SdkDeprecated
	public static WTCDataPermissionServiceImpl getInstance() {
		return INSTANCE;
	}

	@Override
	@SdkDeprecated
	public QFilter getDataRule(long userId, String appId, String entityNum, String permItemId, Map<String, Object> customParam) {
		return HRCSMServiceImpl.getInstance().getDataRule(userId, appId, entityNum, permItemId, customParam);
	}

	@Override
	@SdkDeprecated
	public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String perm, Map<String, Object> customParam) {
		// Defaults the org field name to "org".
		return getDataRule(userId,appNumber,entityNumber,"org",perm,customParam);
	}

	@Override
	@SdkDeprecated
	public QFilter getDataRule(Long userId, String appNumber, String entityNumber, String orgKey, String perm, Map<String, Object> customParam) {
		String appId = AppMetadataCache.getAppInfo(appNumber).getId();
		// A null customParam is replaced with an empty map before the data-rule service is called.
		QFilter filter = HRCSMServiceImpl.getInstance().getDataRule(userId, appId, entityNumber, perm, (customParam == null ? Collections.emptyMap() : customParam));
		QFilter orgFilter = WTCBizDataPermissionServiceImpl.getInstance().getAllPermOrgsWithOrgKey(appNumber, entityNumber, orgKey);
		// Either filter may be null, meaning no restriction from that source. Both present gives
		// filter AND org filter, one present gives that one, and none gives null.
		if(filter == null && orgFilter == null){
			return null;
		}else if(filter != null && orgFilter != null){
			return filter.and(orgFilter);
		}else if(filter != null){
			return filter;
		}
		return orgFilter;
	}

	/**
	 * 基于数据权限项关联规则校验页面操作权限与数据权限
	 */
	public String checkPermRelateMatchDataRule(String appNumber, String entityNumber, String operateKey, Object[] pkArray, Map<String,String> permRelateMap){
		// Returns null both when the operation is allowed and when it cannot be checked: missing
		// arguments, an unknown operation, an operation without a permission item, or no relation
		// entry.
		if (ObjectUtils.anyNull(entityNumber, operateKey, permRelateMap, pkArray)){
			return null;
		}
		FormOperate formOperation;
		try {
			formOperation = (FormOperate) FormMetadataCache.getFormOperation(entityNumber, operateKey);
		} catch (Exception ex) {
			return null;
		}
		String permissionItemId = formOperation.getPermissionItemId();
		if (WTCStringUtils.isEmpty(permissionItemId)) {
			return null;
		}
		// permRelateMap is keyed by "entityNumber;permissionItemId" and holds
		// "mainEntityNumber;parentPermissionItemId". For example, key "a;p1" mapped to "b;p2"
		// checks entity b's data rule under item p2 for the same primary keys. Values that do not
		// split into exactly two parts are ignored.
		String value = permRelateMap.get(WTCStringUtils.joinStr(entityNumber,";",permissionItemId));
		if (WTCStringUtils.isEmpty(value)){
			return null;
		}
		String[] split = value.split(";");
		if (split == null || split.length != 2){
			return null;
		}
		String mainEntityNumber = split[0];
		String parentPermissionItemId = split[1];

		if (WTCStringUtils.isEmpty(appNumber)) {
			appNumber = FormMetadataCache.getFormConfig(entityNumber).getAppId();
		}
		long currUserId = RequestContext.get().getCurrUserId();
		PermissionServiceImpl permissionService = new PermissionServiceImpl();
		Map<Object, Boolean> matchAuthMap = permissionService.matchDataRule(currUserId, appNumber, mainEntityNumber,parentPermissionItemId,pkArray, new HashMap<>());
		if (matchAuthMap != null){
			for (Object pk : pkArray){
				// Only keys present in the result and mapped to false deny. The first such key
				// yields a localized message built from the operation name, the main entity's
				// display name and the parent permission item name.
				if (matchAuthMap.containsKey(pk) && !matchAuthMap.get(pk)){
					String operateName = formOperation.getOperateName().getLocaleValue();
					String authCaption = EntityMetadataCache.getDataEntityType(mainEntityNumber).getDisplayName().getLocaleValue();
					String permissionName = PermItemHelper.getPermItemNameById(parentPermissionItemId);
					return ResManager.loadKDString("不能{0}。您没有“{1}”“{2}”的数据规则权限，请联系管理员。","WTCDataPermissionServiceImpl_0","wtc-wtbs-business",operateName,authCaption,permissionName);
				}
			}
		}
		return null;
	}

	/**
	 * 校验功能权限+数据权限（单个结果）
	 */
	@Override
	public boolean checkPermissionAndMatchDataRule(String appNumber, String entityNumber, String permItemId, QFilter[] qFilters, Map<String, Object> customParam){
		if (ObjectUtils.anyNull(entityNumber, permItemId, qFilters)) {
			return false;
		}
		if (WTCStringUtils.isEmpty(appNumber)) {
			appNumber = FormMetadataCache.getFormConfig(entityNumber).getAppId();
		}
		long currUserId = RequestContext.get().getCurrUserId();
		// Functional permission is checked first, so data rules are matched only for users who
		// hold the item at all.
		boolean hasPerm = PermissionServiceHelper.checkPermission(currUserId, appNumber, entityNumber, permItemId);
		if (!hasPerm) {
			return false;
		}
		return PermissionServiceHelper.matchDataRule(currUserId, appNumber, entityNumber, permItemId, qFilters);
	}

	/**
	 * 校验功能权限+数据权限（批量结果）
	 */
	@Override
	public Map<Object,Boolean> checkPermissionAndMatchDataRule(String appNumber, String entityNumber, String permItemId, Object[] pkArray, Map<String, Object> customParam){
		if (ObjectUtils.anyNull(entityNumber, permItemId, pkArray)){
			return Collections.emptyMap();
		}
		if (WTCStringUtils.isEmpty(appNumber)) {
			appNumber = FormMetadataCache.getFormConfig(entityNumber).getAppId();
		}
		long currUserId = RequestContext.get().getCurrUserId();
		boolean hasPerm = PermissionServiceHelper.checkPermission(currUserId, appNumber, entityNumber, permItemId);
		if (!hasPerm){
			// Without functional permission every key is reported false and no data rules are
			// matched; e.g. keys [1,2] give {1=false, 2=false}, and duplicate keys collapse into
			// one entry.
			Map<Object, Boolean> matchAuthMap = Maps.newHashMapWithExpectedSize(pkArray.length);
			Arrays.stream(pkArray).forEach(d -> matchAuthMap.put(d, false));
			return matchAuthMap;
		}
		PermissionServiceImpl permissionService = new PermissionServiceImpl();
		if(customParam == null){
			customParam = new HashMap<>();
		}
		Map<Object, Boolean> matchAuthMap = permissionService.matchDataRule(currUserId, appNumber, entityNumber, permItemId, pkArray, customParam);
		// A null match result becomes an empty map, so this method never returns null.
		if (matchAuthMap == null){
			return Collections.emptyMap();
		}
		return matchAuthMap;
	}
}
