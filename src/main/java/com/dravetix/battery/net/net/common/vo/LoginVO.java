package com.dravetix.battery.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * Login reply, cached by CacheUtils: token, user id, the user's features and the global configs.
 */
public class LoginVO {

    private String token;

    private String id;

    /**
     * Null when the reply carries none; setUserFeatures replaces the whole list.
     */
    private List<UserFeatureVO> userFeatures;

    private Map<String, String> configs;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public LoginVO setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
        return this;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public LoginVO setConfigs(Map<String, String> configs) {
        this.configs = configs;
        return this;
    }

    /**
     * The config value, or defaultValue when there are no configs or the key is missing.
     */
    public String getConfig(String key, String defaultValue) {
        // A key that is present but mapped to null also gives defaultValue.
        if (configs == null || configs.get(key) == null) {
            return defaultValue;
        }
        return configs.get(key);
    }

    /**
     * "true" (any case) is true; a missing key gives defaultValue.
     */
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        // The null default lets a missing key be told apart from a stored value.
        String value = getConfig(key, null);
        // Any other text, such as "yes" or "1", parses to false rather than to defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
