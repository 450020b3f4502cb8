/*
 * Host stand-in: a request for an app's custom parameters: the app id and the keys searched.
 */
package kd.bos.entity.param;

import java.util.Set;

public class AppCustomParam {

    private String appId;
    private Set<String> searchKeySet;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Set<String> getSearchKeySet() {
        return searchKeySet;
    }

    public void setSearchKeySet(Set<String> searchKeySet) {
        this.searchKeySet = searchKeySet;
    }
}
