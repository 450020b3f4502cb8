/*
 * Works out which organizations the current user may act on for an app and entity by combining
 * platform permission results with organization views. Permission lookups go through
 * PermissionServiceHelper and organization lists through OrgUnitServiceHelper. The results come
 * back as org-id lists, as an "in" QFilter, or intersected with the orgs of the view whose schema
 * id comes from view type "26". Most methods read the current user from RequestContext, so they
 * must run inside a request context.
 */
package kd.wtc.wtbs.business.auth;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.HasPermOrgResultImpl;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.WTCInvokeServiceHelper;
import kd.wtc.wtbs.business.web.mservice.HAOSMServiceImpl;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.tuple.MutablePair;
import kd.wtc.wtbs.common.util.third.tuple.Pair;

public class WTCBizDataPermissionServiceImpl implements IWTCBizDataPermissionService {

	private static final Log LOG = LogFactory.getLog(WTCBizDataPermissionServiceImpl.class);


	/**
	 * Fetched from WTCAppContextHelper when the class initializes and handed out by getInstance;
	 * WTCDataPermissionServiceImpl reaches getAllPermOrgsWithOrgKey through it.
	 */
	private static final WTCBizDataPermissionServiceImpl INSTANCE = WTCAppContextHelper.getBean(WTCBizDataPermissionServiceImpl.class);

	@SdkDeprecated
	public static WTCBizDataPermissionServiceImpl getInstance() {
		return INSTANCE;
	}

	@Override
	@SdkDeprecated
	public HasPermOrgResult getAllPermOrgs(String appId, String entityNum) {
		// Uses the same fixed permission item id that getHasPermOrgResult and getUserHasPerOrgId
		// fall back to.
		return this.getAllPermOrgs(appId, entityNum, "47150e89000000ac");
	}

	@Override
	@SdkDeprecated
	public HasPermOrgResult getAllPermOrgs(String appId, String entityNum, String permItemId) {
		Long userId = RequestContext.get().getCurrUserId();
		return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permItemId);
	}

	@Override
	public QFilter getAllPermOrgsWithOrgKey(String appNumber, String entityNumber, String orgKey) {
		String appId = AppMetadataCache.getAppInfo(appNumber).getId();
		QFilter orgFilter = null;
		HasPermOrgResult allPermOrg = WTCPermUtils.getAllPermOrgs(appId, entityNumber);
		// Returns null, meaning no org condition, when the result is null, when the user has
		// all-org permission, or when the permitted list is empty. For example, permitted orgs
		// [3,8] give orgKey in (3,8); getDataRule treats null as adding nothing.
		if (allPermOrg != null && !allPermOrg.hasAllOrgPerm() && !allPermOrg.getHasPermOrgs().isEmpty()) {
			orgFilter = new QFilter(orgKey, "in", allPermOrg.getHasPermOrgs());
		}
		return orgFilter;
	}

	@Override
	public HasPermOrgResult getAllPermOrg(long userId, String appId, String entityNum, String permissionItem) {
		return PermissionServiceHelper.getAllPermOrgs(userId, appId, entityNum, permissionItem);
	}

	@Override
	public List<Long> getPermAdminOrgIds(String appId, String entityId, String permItemId, String propertyKey, boolean isEnabled) {
		// Super users get every admin org id, with isEnabled passed through, without any
		// authorization lookup; other users get the org ids authorized for the app, entity,
		// permission item and propertyKey.
		boolean superUser = PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId());
		if (superUser) {
			return WTCInvokeServiceHelper.getAllAdminOrgIds(isEnabled);
		}
		AuthorizedOrgResult authorizedOrgResult = WTCInvokeServiceHelper.getAuthorizedAdminOrgSet(appId, entityId, propertyKey, permItemId);
		return authorizedOrgResult.getHasPermOrgs();
	}

	/**
	 * Picks one org id in tiers against the org list of view 26: first the user's current org, if
	 * it is in that list and permitted; otherwise the smallest view org id when the user has
	 * all-org permission; otherwise the smallest permitted org id. It returns 0 when none applies
	 * or the view list is empty.
	 */
	@Override
	public long getUserHasPerOrgId(String entityName, String appId) {
		long userOrgID = RequestContext.get().getOrgId();
		//获取人员视图里的业务组织信息
		List<Long> allOrgList = OrgUnitServiceHelper.getAllOrgByViewId(26L, false);
		LOG.info("getUserHasPerOrgId_{}_{}, userOrgID={}", entityName, allOrgList.size(), userOrgID);
		if (WTCCollections.isEmpty(allOrgList)) {
			return 0L;
		}
		//获取有这个列表查询实体的权限的组织
		HasPermOrgResult hasOrg = PermissionServiceHelper
				.getAllPermOrgs(RequestContext.get().getCurrUserId(), "26", AppMetadataCache.getAppInfo(appId).getId(), entityName, "47150e89000000ac");
		Set<Long> allOrg = Sets.newHashSet(allOrgList);
		// Example: current org 7 is in the view list and the permitted orgs are [4,7], so the
		// result is 7. If 7 were not permitted and the orgs were [9,4], the last tier below would
		// return 4.
		boolean hasUserCurOrg = (allOrg.contains(userOrgID) && hasOrg.hasAllOrgPerm()) ||
				(allOrg.contains(userOrgID) && WTCCollections.isNotEmpty(hasOrg.getHasPermOrgs()) && hasOrg.getHasPermOrgs().contains(userOrgID));
		//人员业务组织、管理员组织、用户组织有交集的取用户组织
		if (hasUserCurOrg) {
			return userOrgID;
		}
		//该实体下具有所有组织权限的，直接取所有组织中的id的最小值
		if (hasOrg.hasAllOrgPerm()) {
			// With all-org permission the smallest id in the view list is chosen, e.g. view orgs
			// {12,5,30} give 5.
			return allOrg.stream().min(Long::compareTo).orElse(0L);
		}
		//该实体下具有有权限的组织，直接取权限组织中的id的最小值
		if (WTCCollections.isNotEmpty(hasOrg.getHasPermOrgs())) {
			return hasOrg.getHasPermOrgs().stream().min(Long::compare).orElse(0L);
		}
		return 0L;
	}

	
	@Override
	public Pair<Boolean, List<Long>> getAllPermOrg(String appNumber, String pageNumber, String permissionItem) {
		return getIntHROrgStrucViewAndUserPermOrg(appNumber, pageNumber, permissionItem);
	}
	
	/**
	 * Runs the permission lookup first, then fetches the view's orgs, then intersects them. The
	 * pair's left side is true only when the user holds all-org permission.
	 */
	private Pair<Boolean, List<Long>> getIntHROrgStrucViewAndUserPermOrg(String appNumber, String pageNumber, String permissionItem) {
		LOG.info("appNumber:{},pageNumber:{},permissionItem:{}", appNumber, pageNumber, permissionItem);
		HasPermOrgResult hasPermOrgResult = getHasPermOrgResult(appNumber, pageNumber, permissionItem);
		//获取默认HR组织视图下的组织
		List<Long> orgList = queryHRStructureOrgByAppID();
		//计算交集
		return takeOrgIntersection(hasPermOrgResult, orgList);
	}
	
	@SuppressWarnings("unchecked")
	private Pair<Boolean, List<Long>> takeOrgIntersection(HasPermOrgResult hasPermOrgResult, List<Long> orgList) {
		// Starts as (true, full view list) and changes only when permission is limited. For
		// example, view orgs [1,2,3] and permitted orgs [2,3,5] give (false, [2,3]): view order is
		// kept, and 5 is dropped because it lies outside the view.
		Pair<Boolean, List<Long>> pair = new MutablePair<>(Boolean.TRUE, orgList);
		if (!hasPermOrgResult.hasAllOrgPerm()) {
			List<Long> result = orgList.stream().filter(item -> hasPermOrgResult.getHasPermOrgs().contains(item)).collect(Collectors.toList());
			((MutablePair<Boolean, List<Long>>) pair).setLeft(Boolean.FALSE);
			((MutablePair<Boolean, List<Long>>) pair).setRight(result);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("HRStructureTreeOrgHelper.takeOrgIntersection.Pair : {}", WTCSerializationUtils.toJsonString(pair));
		}
		return pair;
	}

	private List<Long> queryHRStructureOrgByAppID() {
		return queryDefaultHRStructureOrg();
	}

	private List<Long> queryDefaultHRStructureOrg() {
		DynamicObject dynamicObject = queryDefaultHRStructureDynamicObject();
		// Loads the bos_org_viewschema record for the default view type, then lists the orgs under
		// that record's id.
		return queryHRStructureOrg(dynamicObject.getLong("id"));
	}


	private List<Long> queryHRStructureOrg(long viewId) {
		return OrgUnitServiceHelper
				.getAllOrgByViewId(viewId, false);
	}

	private DynamicObject queryDefaultHRStructureDynamicObject() {
		long defaultHRViewSchemaID = getDefaultHRViewSchemaID();
		HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_org_viewschema");
		return hrBaseServiceHelper.queryOne(defaultHRViewSchemaID);
	}

	private long getDefaultHRViewSchemaID() {
		return OrgUnitServiceHelper.getViewIdByType("26");
	}

	private HasPermOrgResult getHasPermOrgResult(String appNumber, String pageNumber, String permissionItem) {
		LOG.info("appNumber:{},pageNumber:{},permissionItem:{}", appNumber, pageNumber, permissionItem);
		long userId = RequestContext.get().getCurrUserId();
		String appId = getAppIdByAppNumber(appNumber);
		String entityNum = getEntityNumber(pageNumber);
		HasPermOrgResult allOrgPerm;

		// A specific item other than the fixed default one is narrowed to the orgs also permitted
		// for the default item, but only when the entity declares the default item. A null or
		// default item looks up the default item alone.
		if (permissionItem != null && !HRStringUtils.equals(permissionItem, "47150e89000000ac")) {
			Set<String> entityPermSetByNumber = getEntityPermSetByNumber(entityNum);
			allOrgPerm = getAllPermOrg(userId, appId, entityNum, permissionItem);
			if(entityPermSetByNumber.contains("47150e89000000ac")) {
				HasPermOrgResult viewPerm = getAllPermOrg(userId, appId, entityNum, "47150e89000000ac");
				// All orgs only when both items grant all orgs, else the orgs permitted for both (an
				// all-org item keeps the other's list); e.g. item orgs [1,2,4] and default orgs
				// [2,4,6] give [2,4].
				List<Long> hasPermOrgs = allOrgPerm.hasAllOrgPerm() ? viewPerm.getHasPermOrgs() : allOrgPerm.getHasPermOrgs().stream()
						.filter(org -> viewPerm.hasAllOrgPerm() || viewPerm.getHasPermOrgs().contains(org)).collect(Collectors.toList());
				allOrgPerm = new HasPermOrgResultImpl(allOrgPerm.hasAllOrgPerm() && viewPerm.hasAllOrgPerm(), hasPermOrgs);
			}
		} else {
			allOrgPerm = getAllPermOrg(userId, appId, entityNum, "47150e89000000ac");
		}
		return allOrgPerm;
	}


	private String getAppIdByAppNumber(String appNumber) {
		return AppMetadataCache.getAppInfo(appNumber).getId();
	}

	private String getEntityNumber(String pageNumber) {
		// pageNumber is a form number; its form config names the entity whose permissions are
		// looked up.
		return FormMetadataCache.getFormConfig(pageNumber).getEntityTypeId();
	}

	private Set<String>  getEntityPermSetByNumber(String entityNumber) {
		return EntityMetadataCache.getPermissionItems(entityNumber);
	}

	@Override
	public List<Long> getSubAdminOrg(List<Long> adminOrgList) {
		// Sub-orgs are resolved as of the current date, and each result's orgId value is cast to
		// Long. The input orgs are appended after their sub-orgs, and no duplicates are removed.
		List<Map<String, Object>> adminOrgAllSubList = HAOSMServiceImpl.getInstance().batchGetAllSubOrg(adminOrgList, new Date());
		// 取下级组织ID，并加入原组织
		List<Long> subOrgIdList = adminOrgAllSubList.stream().map(item -> (Long) item.get("orgId")).collect(Collectors.toList());
		subOrgIdList.addAll(adminOrgList);
		return subOrgIdList;
	}
}
