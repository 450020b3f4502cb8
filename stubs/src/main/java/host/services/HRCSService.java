/*
 * Host stand-in for the hrcs prompt service (IHRCSService): the prompts of a form's controls are
 * the rows of hrcs_prompt (formid, controlkey, content), in saving order. Plain-text and content
 * queries give the same texts.
 */
package host.services;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Answers prompt queries from the store's hrcs_prompt rows, matched on form id and control key, in
 * store order. The map forms run the single query for each form and key into insertion-ordered
 * sets, and the content methods give the same results.
 */
public class HRCSService {

    private static final String PROMPT = "hrcs_prompt";

    public List<String> queryPromptForString(String formId, String controlKey, DynamicObject dataModel) {
        return Store.query(PROMPT, new QFilter("formid", "=", formId), new QFilter("controlkey", "=", controlKey))
            .stream().map(row -> row.getString("content")).collect(Collectors.toList());
    }

    public Map<String, Map<String, Set<String>>> queryPromptForString(Map<String, Set<String>> controlMap,
        Map<String, DynamicObject> dataModelMap) {
        Map<String, Map<String, Set<String>>> result = new LinkedHashMap<>();
        controlMap.forEach((formId, controlKeys) -> {
            Map<String, Set<String>> prompts = new LinkedHashMap<>();
            for (String controlKey : controlKeys) {
                prompts.put(controlKey, new LinkedHashSet<>(queryPromptForString(formId, controlKey, dataModelMap.get(formId))));
            }
            result.put(formId, prompts);
        });
        return result;
    }

    public List<String> queryPromptContent(String formId, String controlKey, DynamicObject dataModel) {
        return queryPromptForString(formId, controlKey, dataModel);
    }

    public Map<String, Map<String, Set<String>>> queryPromptContent(Map<String, Set<String>> controlMap,
        Map<String, DynamicObject> dataModelMap) {
        return queryPromptForString(controlMap, dataModelMap);
    }

    public String getContent(Long promptId) {
        DynamicObject row = Store.get(PROMPT, promptId);
        return row == null ? null : row.getString("content");
    }
}
