package com.ixrenia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage reports (client version, continue-read, hourly chime, desktop widget, VIP popup exposure,
 * onboarding): accepted and kept per endpoint, one per eventId so a retried event counts once.
 * An onboarding event without its eventType is refused with a "参数" error, which the app drops
 * instead of retrying.
 */
public final class ReportEndpoints {

    private static final String[] REPORTS = {"reportClientVersionUser", "reportContinueRead", "reportHourlyChimeUsage",
            "reportDesktopWidgetUsage", "reportVipPopupExposurePay", "reportOnboardingEvent", "reportAnonymousOnboarding"};
    private final StubServer server;
    private final Map<String, Map<String, Map<String, String>>> events = new HashMap<>();
    private Map<String, String> latestVersion = new HashMap<>();

    ReportEndpoints(StubServer server) {
        this.server = server;
        for (String name : REPORTS) {
            server.route(name, params -> {
                if (name.contains("Onboarding") && Params.blank(params.get("eventType"))) {
                    return StubServer.fail("参数缺失：eventType");
                }
                Map<String, Map<String, String>> kept = events.computeIfAbsent(name, n -> new LinkedHashMap<>());
                String id = Params.text(params, "eventId") != null ? params.get("eventId")
                        : Params.text(params, "eventNonce") != null ? params.get("eventNonce") : String.valueOf(kept.size());
                kept.putIfAbsent(id, new HashMap<>(params));
                if (name.equals("reportClientVersionUser")
                        && Params.num(params, "versionCode", 0) > Params.num(latestVersion, "versionCode", 0)) {
                    latestVersion = new HashMap<>(params);
                }
                return StubServer.ok(true);
            });
        }
    }

    /** The params of the highest client version reported (empty before any report). */
    Map<String, String> latestVersion() {
        return latestVersion;
    }

    /** The reports an endpoint (e.g. "reportDesktopWidgetUsage") accepted, oldest first. */
    public List<Map<String, String>> events(String name) {
        synchronized (server.lock) {
            return new ArrayList<>(events.getOrDefault(name, new LinkedHashMap<>()).values());
        }
    }
}
