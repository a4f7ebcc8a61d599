package com.talretia.data.repository.http;

/**
 * One API environment: its id, the name shown in the switch dialog and its root URL.
 */
public class EnvironmentData {

    private final int environmentId;
    private final String portName;
    private final String url;

    public EnvironmentData(int environmentId, String portName, String url) {
        this.environmentId = environmentId;
        this.portName = portName;
        this.url = url;
    }

    public int getEnvironmentId() {
        return environmentId;
    }

    public String getPortName() {
        return portName;
    }

    public String getUrl() {
        return url;
    }
}
