package com.pridatra.cute.adview.message;

import java.util.Map;

/**
 * One request of the queue: the path under the server address, the send type (1 GET, 2 POST) and
 * the parameters.
 */
public class Package {

    private String path;
    private int type;
    private Map<String, String> parameters;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    /**
     * The parameters as one "key=value&key=value" string, values as they were added.
     */
    public String getParametersExtr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
