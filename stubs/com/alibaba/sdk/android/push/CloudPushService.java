// Stand-in for the push SDK's CloudPushService: keeps this device's aliases; sends nothing.
package com.alibaba.sdk.android.push;

import java.util.LinkedHashSet;
import java.util.Set;

public class CloudPushService {

    private final Set<String> aliases = new LinkedHashSet<>();

    public void addAlias(String alias, CommonCallback callback) {
        if (alias == null || alias.isEmpty()) {
            callback.onFailed("ALIAS_EMPTY", "alias is empty");
            return;
        }
        aliases.add(alias);
        callback.onSuccess("alias " + alias + " added; device aliases " + aliases);
    }
}
