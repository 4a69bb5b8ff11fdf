package com.ixrenia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice transcription sessions: start (one per requestId) gives a RUNNING session with the URL a
 * realtime recogniser would take the audio at, finish completes it, retry transcribes a recording
 * already stored here (ossObjectKey in the bucket getAliyunOSSUser names). No speech recogniser can be had, so a
 * session's transcript holds only the segments addSegment puts in.
 */
public final class VoiceEndpoints {

    /** A session; the first three fields are what the app's VoiceTranscriptionSession reads. */
    static final class Session {
        String sessionId;
        String url;
        String status;
        transient String userId;
        transient String requestId;
        transient List<Map<String, Object>> segments = new ArrayList<>();
    }

    private final StubServer server;
    private final Map<String, Session> sessions = new HashMap<>();

    VoiceEndpoints(StubServer server) {
        this.server = server;
        server.route("startVoiceTranscription", params -> {
            Session session = byRequest(params);
            if (session == null && server.users.get(params.get("userId")) == null) {
                return StubServer.fail("用户不存在");
            }
            return StubServer.ok(session != null ? session : open(params, "RUNNING"));
        });
        server.route("finishVoiceTranscription", params -> {
            Session session = own(params);
            if (session == null) {
                return StubServer.fail("转写会话不存在");
            }
            session.status = "COMPLETED";
            return StubServer.ok(session);
        });
        server.route("getResultVoiceTranscription", params -> {
            Session session = own(params);
            return session == null ? StubServer.fail("转写会话不存在")
                    : StubServer.ok(Params.obj("status", session.status, "segments", session.segments));
        });
        server.route("retryVoiceTranscription", params -> {
            Session session = byRequest(params);
            if (session != null) {
                return StubServer.ok(session);
            }
            String key = Params.text(params, "ossObjectKey");
            if (server.users.get(params.get("userId")) == null || key == null
                    || server.files.get("/" + AccountEndpoints.OSS_BUCKET + "/" + key) == null) {
                return StubServer.fail("录音文件不存在");
            }
            session = open(params, "COMPLETED");
            Session origin = sessions.get(params.get("originSessionId"));
            if (origin != null && origin.userId.equals(session.userId)) {
                session.segments.addAll(origin.segments);
            }
            return StubServer.ok(session);
        });
    }

    /** Adds a recognised segment to a session's transcript (the recogniser's part, for tests). */
    public void addSegment(String sessionId, String speakerId, String text, long beginMs, long endMs) {
        synchronized (server.lock) {
            sessions.get(sessionId).segments.add(Params.obj("speakerId", speakerId, "text", text,
                    "beginMs", beginMs, "endMs", endMs));
        }
    }

    private Session open(Map<String, String> params, String status) {
        Session session = new Session();
        session.sessionId = Params.newId();
        session.url = server.baseUrl().replace("http://", "ws://") + "voice/realtime/" + session.sessionId;
        session.status = status;
        session.userId = params.get("userId");
        session.requestId = Params.text(params, "requestId");
        sessions.put(session.sessionId, session);
        return session;
    }

    private Session byRequest(Map<String, String> params) {
        for (Session session : sessions.values()) {
            if (session.requestId != null && session.requestId.equals(params.get("requestId"))
                    && session.userId.equals(params.get("userId"))) {
                return session;
            }
        }
        return null;
    }

    private Session own(Map<String, String> params) {
        Session session = sessions.get(params.get("sessionId"));
        return session != null && session.userId.equals(params.get("userId")) ? session : null;
    }
}
