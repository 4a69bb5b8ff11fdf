package com.ixrenia.stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

/**
 * Pets on the map, per user. One session at a time: a newer openPetSession takes over, and the
 * older session's calls fail with SESSION_REPLACED; a session silent for 2 minutes fails with
 * SESSION_EXPIRED. Wild pets spawn on request (one of 5 types the user lacks, 3 minutes to catch,
 * up to 3 tries at 40/60/80%), a user keeps at most 3, pets eat pet food (one per new note, 5 a
 * day) and a pet left hungry for 3 days without a butler (paid) or new-pet protection is stolen,
 * which the user reads as a loss event. Writes carry a requestId: a repeat gets the stored reply,
 * the same id for another action REQUEST_ID_REUSED. Requests are handled one at a time, so a
 * request is never seen "in progress".
 */
public final class PetEndpoints {

    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    private static final int MAX_OWNED = 3;
    private static final int DAILY_FOOD = 5;
    private static final Object[][] TYPES = {{1L, "cat", "小猫", Color.ORANGE}, {2L, "dog", "小狗", new Color(150, 100, 50)},
            {3L, "rabbit", "兔子", Color.PINK}, {4L, "fox", "狐狸", Color.RED}, {5L, "panda", "熊猫", Color.GRAY}};

    /** An owned pet as the app's PetInfo reads it (state fields are refreshed on every reply). */
    static final class Pet {
        long petId;
        long resourceId;
        String resourceKey;
        String nickname;
        String status;
        long fullnessUntil;
        String hungerLevel;
        long riskStartedAt;
        String protectionType;
        long protectionUntil;
        long capturedAt;
        String typeName;
        String imageUrl;
        String message;
        String messageType;
        String ownedMessage;
        boolean summoned;
    }

    /** A wild pet as the app's PetEncounter reads it. */
    static final class Encounter {
        String encounterId;
        String typeName;
        String resourceKey;
        String imageUrl;
        long expiresAt;
        int attemptCount;
        String wildMessage;
        transient long resourceId;
        transient String sessionId;
    }

    /** A loss as the app's PetLossEvent reads it. */
    static final class LossEvent {
        long eventId;
        String eventType;
        String reason;
        String reasonCode;
        String actorType;
        long petId;
        String imageUrl;
        String nickname;
        String typeName;
        long createdAt;
        boolean unread = true;
    }

    /** One user's pet state. */
    static final class Player {
        String sessionId;
        long lastSeen;
        final Map<Long, Pet> pets = new LinkedHashMap<>();
        Pet summoned;
        double latitude;
        double longitude;
        Encounter encounter;
        final Set<String> finishedEncounters = new HashSet<>();
        long cooldownUntil;
        int food;
        int foodToday;
        String earningDate;
        final Set<String> claimedNotes = new HashSet<>();
        final List<LossEvent> events = new ArrayList<>();
        final Map<String, Object[]> requests = new HashMap<>();
    }

    private final StubServer server;
    private final Map<String, Player> players = new HashMap<>();
    private final Random random = new Random();
    private long nextPetId = 1;
    private long nextEventId = 1;

    private static PetEndpoints current;

    private PetEndpoints(StubServer server) {
        this.server = server;
    }

    /** Test hook: the user's pets last ate (and lost their protection) the given days earlier. */
    public static synchronized void ageForTest(String userId, int days) {
        for (Pet pet : current.players.get(userId).pets.values()) {
            pet.fullnessUntil -= days * DAY;
            pet.protectionUntil -= days * DAY;
        }
    }

    static void register(StubServer server) {
        PetEndpoints pets = new PetEndpoints(server);
        current = pets;
        for (Object[] type : TYPES) {
            server.files.put("/pets/" + type[1] + ".gif", portrait((Color) type[3]));
        }
        pets.route("openPetSession", (p, params, now) -> {
            if (Params.blank(params.get("sessionId"))) {
                return StubServer.fail("sessionId不能为空");
            }
            p.sessionId = params.get("sessionId");
            p.lastSeen = now;
            return StubServer.ok(pets.overview(p, params, now));
        });
        pets.sessionRoute("heartbeatPetSession", (p, params, now) -> StubServer.ok(pets.overview(p, params, now)));
        pets.sessionRoute("getPetOverview", (p, params, now) -> StubServer.ok(pets.overview(p, params, now)));
        pets.writeRoute("closePetSession", (p, params, now) -> {
            if (params.getOrDefault("sessionId", "").equals(p.sessionId)) {
                p.sessionId = null;
            }
            return action("CLOSED", now, "sessionId", params.get("sessionId"));
        });
        pets.sessionRoute("requestPetEncounter", pets::encounter);
        pets.writeRoute("capturePet", pets::capture);
        pets.sessionRoute("getPetDetail", (p, params, now) -> {
            Pet pet = p.pets.get(Params.lng(params, "petId", 0));
            return pet == null ? StubServer.fail("宠物不属于你") : StubServer.ok(pets.info(p, params, pet, now));
        });
        pets.writeRoute("summonPet", pets::summon);
        pets.writeRoute("recallPet", (p, params, now) -> {
            String error = pets.sessionError(p, params, now);
            if (error != null) {
                return StubServer.fail(error);
            }
            p.summoned = null;
            return action("RECALLED", now);
        });
        pets.writeRoute("renamePet", (p, params, now) -> {
            Pet pet = p.pets.get(Params.lng(params, "petId", 0));
            String nickname = params.getOrDefault("nickname", "").trim();
            if (pet == null) {
                return StubServer.fail("宠物不属于你");
            } else if (nickname.isEmpty()) {
                return StubServer.fail("昵称不能为空");
            } else if (nickname.codePointCount(0, nickname.length()) > 12) {
                return StubServer.fail("昵称长度不正确，最多12个字");
            }
            pet.nickname = nickname;
            return action("RENAMED", now);
        });
        pets.writeRoute("releasePet", (p, params, now) -> {
            Pet pet = p.pets.remove(Params.lng(params, "petId", 0));
            if (pet == null) {
                return StubServer.fail("宠物不属于你");
            }
            p.summoned = p.summoned == pet ? null : p.summoned;
            p.cooldownUntil = Math.max(p.cooldownUntil, now + 10 * MINUTE);
            return action("RELEASED", now, "cooldownUntil", p.cooldownUntil);
        });
        pets.writeRoute("feedPet", pets::feed);
        pets.route("listPetEvents", (p, params, now) -> {
            List<LossEvent> rows = new ArrayList<>();
            for (LossEvent event : p.events) {
                if (event.unread || !Params.flag(params, "unreadOnly")) {
                    rows.add(event);
                }
            }
            int pageNum = Math.max(1, Params.num(params, "pageNum", 1));
            int pageSize = Math.max(1, Params.num(params, "pageSize", 50));
            int from = (int) Math.min(rows.size(), (long) (pageNum - 1) * pageSize);
            return StubServer.ok(Params.obj("rows", rows.subList(from, Math.min(rows.size(), from + pageSize)),
                    "pageNum", pageNum, "pageSize", pageSize, "totalCount", rows.size()));
        });
        pets.writeRoute("markPetEventsRead", (p, params, now) -> {
            List<Long> ids = Params.json(params, "eventIds", new TypeToken<List<Long>>() { }.getType());
            if (ids == null || ids.isEmpty()) {
                return StubServer.fail("eventIds不能为空");
            }
            for (LossEvent event : p.events) {
                event.unread = event.unread && !ids.contains(event.eventId);
            }
            return action("READ", now);
        });
        pets.writeRoute("claimPetFoodForNewNote", pets::claimFood);
    }

    interface Handler {
        Object handle(Player player, Map<String, String> params, long now);
    }

    /** Any pet call: the user must exist; hunger and theft are brought up to date first. */
    private void route(String name, Handler handler) {
        server.route(name, params -> {
            String userId = params.get("userId");
            if (server.users.get(userId) == null) {
                return StubServer.fail("用户不存在");
            }
            long now = System.currentTimeMillis();
            Player player = players.computeIfAbsent(userId, id -> new Player());
            update(player, params, now);
            return handler.handle(player, params, now);
        });
    }

    /** A call that names the session: it must be the live one. */
    private void sessionRoute(String name, Handler handler) {
        route(name, (p, params, now) -> {
            String error = sessionError(p, params, now);
            return error != null ? StubServer.fail(error) : handler.handle(p, params, now);
        });
    }

    /** A write: keyed by requestId; only successful replies are kept for repeats. */
    private void writeRoute(String name, Handler handler) {
        route(name, (p, params, now) -> {
            String requestId = Params.text(params, "requestId");
            if (requestId == null) {
                return StubServer.fail("requestId不能为空");
            }
            Object[] done = p.requests.get(requestId);
            if (done != null) {
                return name.equals(done[0]) ? done[1] : StubServer.fail("REQUEST_ID_REUSED");
            }
            Object reply = handler.handle(p, params, now);
            if (Boolean.TRUE.equals(((Map<?, ?>) reply).get("success"))) {
                p.requests.put(requestId, new Object[] {name, reply});
            }
            return reply;
        });
    }

    private String sessionError(Player p, Map<String, String> params, long now) {
        if (p.sessionId == null || now - p.lastSeen > 2 * MINUTE) {
            return "SESSION_EXPIRED";
        } else if (!p.sessionId.equals(params.get("sessionId"))) {
            return "SESSION_REPLACED";
        }
        p.lastSeen = now;
        return null;
    }

    private boolean hasButler(Map<String, String> params) {
        return server.users.isPaid(params.get("userId"));
    }

    /** Ends an expired encounter and takes pets hungry for 3 days with no protection. */
    private void update(Player p, Map<String, String> params, long now) {
        if (p.encounter != null && now > p.encounter.expiresAt) {
            finish(p, p.encounter.expiresAt);
        }
        if (hasButler(params)) {
            return;
        }
        for (Pet pet : new ArrayList<>(p.pets.values())) {
            if (now > pet.protectionUntil && now - pet.fullnessUntil > 3 * DAY) {
                p.pets.remove(pet.petId);
                p.summoned = p.summoned == pet ? null : p.summoned;
                LossEvent event = new LossEvent();
                event.eventId = nextEventId++;
                event.eventType = "THEFT";
                event.reason = "长时间饥饿且没有管家保护";
                event.reasonCode = "HUNGRY_UNPROTECTED";
                event.actorType = "USER";
                event.petId = pet.petId;
                event.imageUrl = pet.imageUrl;
                event.nickname = pet.nickname;
                event.typeName = pet.typeName;
                event.createdAt = now;
                p.events.add(0, event);
            }
        }
    }

    private void finish(Player p, long at) {
        p.finishedEncounters.add(p.encounter.encounterId);
        p.encounter = null;
        p.cooldownUntil = Math.max(p.cooldownUntil, at + 5 * MINUTE);
    }

    /** The pet with its state worked out for now. */
    private Pet info(Player p, Map<String, String> params, Pet pet, long now) {
        long hungry = now - pet.fullnessUntil;
        pet.hungerLevel = hungry < 0 ? "FULL" : hungry < DAY ? "HUNGRY_UNDER_24H" : hungry < 3 * DAY ? "HUNGRY_1_TO_3_DAYS" : "HUNGRY_OVER_3_DAYS";
        pet.summoned = p.summoned == pet;
        pet.status = pet.summoned ? "SUMMONED" : "IDLE";
        boolean butler = hasButler(params);
        pet.protectionType = butler ? "BUTLER" : now < pet.protectionUntil ? "NEW_PET" : "NONE";
        pet.riskStartedAt = butler ? 0 : Math.max(pet.protectionUntil, pet.fullnessUntil + 3 * DAY);
        pet.ownedMessage = pet.nickname + "在这里陪着你。";
        if (butler) {
            pet.messageType = "PROTECTED_BY_BUTLER";
            pet.message = "有管家保护我，我会安心陪着你。";
        } else if (now < pet.protectionUntil) {
            pet.messageType = "PROTECTED_NEW_PET";
            pet.message = "我刚来到你身边，现在很安全。";
        } else if (hungry >= 0) {
            pet.messageType = "HUNGER";
            pet.message = "我饿了，新建笔记可以获得粮食。";
        } else {
            pet.messageType = "NORMAL";
            pet.message = null;
        }
        return pet;
    }

    private Map<String, Object> overview(Player p, Map<String, String> params, long now) {
        List<Pet> owned = new ArrayList<>();
        for (Pet pet : p.pets.values()) {
            owned.add(info(p, params, pet, now));
        }
        List<LossEvent> unread = new ArrayList<>();
        for (LossEvent event : p.events) {
            if (event.unread) {
                unread.add(event);
            }
        }
        resetFoodDay(p);
        long wait = Math.max(0, (p.cooldownUntil - now + 999) / 1000);
        return Params.obj("ownedPets", owned, "summonedPet", p.summoned,
                "unreadLossEvents", unread.subList(0, Math.min(20, unread.size())), "unreadLossCount", unread.size(),
                "activeEncounter", p.encounter == null ? null : encounterView(p.encounter, "PET_VISIBLE", now),
                "foodBalance", p.food, "foodDailyEarned", p.foodToday, "earningDate", p.earningDate,
                "foodRewardEnabled", true, "theftEnabled", true, "spawnEnabled", true, "hasButler", hasButler(params),
                "ownedCount", owned.size(), "maxOwnedCount", MAX_OWNED, "spawnRetryAfter", p.cooldownUntil,
                "encounterRetryAfter", p.cooldownUntil, "spawnRetryRemainingSeconds", wait,
                "encounterRetryRemainingSeconds", wait,
                "summonedLatitude", p.summoned == null ? null : p.latitude,
                "summonedLongitude", p.summoned == null ? null : p.longitude, "butlerGraceUntil", 0,
                "redDot", !unread.isEmpty(), "sessionHeartbeatSeconds", 30, "configVersion", 1, "serverTime", now);
    }

    private static Map<String, Object> encounterView(Encounter encounter, String resultType, long now) {
        return Params.obj("encounterId", encounter.encounterId, "resultType", resultType, "typeName", encounter.typeName,
                "resourceKey", encounter.resourceKey, "imageUrl", encounter.imageUrl, "expiresAt", encounter.expiresAt,
                "attemptCount", encounter.attemptCount, "wildMessage", encounter.wildMessage, "serverTime", now,
                "remainingSeconds", Math.max(0, (encounter.expiresAt - now) / 1000));
    }

    private static Map<String, Object> action(String resultType, long now, Object... extra) {
        Map<String, Object> result = Params.obj("resultType", resultType, "serverTime", now);
        result.putAll(Params.obj(extra));
        return StubServer.ok(result);
    }

    private Object encounter(Player p, Map<String, String> params, long now) {
        if (p.encounter != null) {
            return StubServer.ok(encounterView(p.encounter, "PET_VISIBLE", now));
        } else if (now < p.cooldownUntil) {
            return StubServer.ok(Params.obj("resultType", "COOLDOWN", "cooldownUntil", p.cooldownUntil, "serverTime", now));
        } else if (p.pets.size() >= MAX_OWNED || p.summoned != null) {
            return StubServer.ok(Params.obj("resultType", "NO_SPAWN", "cooldownUntil", now + MINUTE, "serverTime", now));
        }
        List<Object[]> free = new ArrayList<>();
        for (Object[] type : TYPES) {
            if (ownedType(p, (Long) type[0]) == null) {
                free.add(type);
            }
        }
        if (free.isEmpty()) {
            return StubServer.ok(Params.obj("resultType", "NO_ELIGIBLE_RESOURCE", "cooldownUntil", now + 10 * MINUTE,
                    "serverTime", now));
        }
        Object[] type = free.get(random.nextInt(free.size()));
        Encounter encounter = new Encounter();
        encounter.encounterId = Params.newId();
        encounter.resourceId = (Long) type[0];
        encounter.resourceKey = (String) type[1];
        encounter.typeName = (String) type[2];
        encounter.imageUrl = server.fileUrl("/pets/" + type[1] + ".gif");
        encounter.expiresAt = now + 3 * MINUTE;
        encounter.wildMessage = "一只野生的" + type[2] + "出现了！";
        encounter.sessionId = p.sessionId;
        p.encounter = encounter;
        return StubServer.ok(encounterView(encounter, "SPAWNED", now));
    }

    private Pet ownedType(Player p, long resourceId) {
        for (Pet pet : p.pets.values()) {
            if (pet.resourceId == resourceId) {
                return pet;
            }
        }
        return null;
    }

    private Object capture(Player p, Map<String, String> params, long now) {
        String encounterId = params.getOrDefault("encounterId", "");
        Encounter encounter = p.encounter;
        if (encounter == null || !encounter.encounterId.equals(encounterId)) {
            return p.finishedEncounters.contains(encounterId)
                    ? StubServer.ok(captureResult(encounterId, "ENCOUNTER_FINISHED", null, 0, now)) : StubServer.fail("遭遇不存在");
        } else if (!encounter.sessionId.equals(p.sessionId) || now - p.lastSeen > 2 * MINUTE) {
            return StubServer.ok(captureResult(encounterId, "SESSION_INVALID", encounter, 0, now));
        } else if (p.pets.size() >= MAX_OWNED || ownedType(p, encounter.resourceId) != null) {
            finish(p, now);
            return StubServer.ok(captureResult(encounterId,
                    p.pets.size() >= MAX_OWNED ? "LIMIT_REACHED" : "DUPLICATE_TYPE", encounter, 0, now));
        }
        encounter.attemptCount++;
        int probability = 20 + 20 * encounter.attemptCount;
        if (random.nextInt(100) < probability) {
            finish(p, now);
            Pet pet = new Pet();
            pet.petId = nextPetId++;
            pet.resourceId = encounter.resourceId;
            pet.resourceKey = encounter.resourceKey;
            pet.typeName = encounter.typeName;
            pet.nickname = encounter.typeName;
            pet.imageUrl = encounter.imageUrl;
            pet.capturedAt = now;
            pet.fullnessUntil = now + DAY;
            pet.protectionUntil = now + 3 * DAY;
            p.pets.put(pet.petId, pet);
            info(p, params, pet, now);
            Map<String, Object> result = captureResult(encounterId, "CAPTURED", encounter, probability, now);
            result.putAll(Params.obj("capturedPet", pet, "message", pet.message,
                    "messageType", hasButler(params) ? pet.messageType : "CAPTURE_WITHOUT_BUTLER"));
            return StubServer.ok(result);
        }
        if (encounter.attemptCount >= 3) {
            finish(p, now);
        }
        return StubServer.ok(captureResult(encounterId, encounter.attemptCount >= 3 ? "ESCAPED" : "FAILED_JUMP",
                encounter, probability, now));
    }

    /** A PetCaptureResult without a pet (the caller adds it). */
    private static Map<String, Object> captureResult(String encounterId, String resultType, Encounter encounter,
                                                     int probability, long now) {
        long expiresAt = encounter == null ? 0 : encounter.expiresAt;
        return Params.obj("encounterId", encounterId, "resultType", resultType, "probability", probability,
                "attemptNumber", encounter == null ? 0 : encounter.attemptCount, "capturedPet", null,
                "expiresAt", expiresAt, "remainingSeconds", Math.max(0, (expiresAt - now) / 1000), "serverTime", now);
    }

    private Object summon(Player p, Map<String, String> params, long now) {
        String error = sessionError(p, params, now);
        Pet pet = p.pets.get(Params.lng(params, "petId", 0));
        double lat = Params.dbl(params, "latitude");
        double lng = Params.dbl(params, "longitude");
        if (error != null) {
            return StubServer.fail(error);
        } else if (p.encounter != null || pet == null) {
            return StubServer.ok(Params.obj("resultType", pet == null ? "PET_NOT_OWNED" : "ACTIVE_ENCOUNTER",
                    "petId", Params.lng(params, "petId", 0), "serverTime", now));
        } else if (!Params.validPoint(lat, lng)) {
            return StubServer.fail("位置不正确");
        }
        boolean again = p.summoned == pet;
        if (!again) {
            p.summoned = pet;
            p.latitude = lat;
            p.longitude = lng;
        }
        info(p, params, pet, now);
        return StubServer.ok(Params.obj("petId", pet.petId, "resultType", again ? "ALREADY_SUMMONED" : "SUMMONED",
                "latitude", p.latitude, "longitude", p.longitude, "reusedLocation", again, "messageType", pet.messageType,
                "hungerLevel", pet.hungerLevel, "message", pet.message, "fullnessUntil", pet.fullnessUntil, "serverTime", now));
    }

    private Object feed(Player p, Map<String, String> params, long now) {
        Pet pet = p.pets.get(Params.lng(params, "petId", 0));
        resetFoodDay(p);
        String resultType = pet == null ? "PET_NOT_OWNED" : p.food < 1 ? "FOOD_INSUFFICIENT"
                : pet.fullnessUntil > now + 2 * DAY ? "FULLNESS_LIMIT" : "FED";
        long before = pet == null ? 0 : pet.fullnessUntil;
        if ("FED".equals(resultType)) {
            p.food--;
            pet.fullnessUntil = Math.max(now, pet.fullnessUntil) + DAY;
        }
        return StubServer.ok(Params.obj("petId", Params.lng(params, "petId", 0), "resultType", resultType,
                "fullnessBefore", before, "fullnessAfter", pet == null ? 0 : pet.fullnessUntil, "foodBalance", p.food,
                "foodDailyEarned", p.foodToday, "serverTime", now));
    }

    /** One food per new note, at most DAILY_FOOD a day. */
    private Object claimFood(Player p, Map<String, String> params, long now) {
        String historyId = Params.text(params, "historyId");
        if (historyId == null) {
            return StubServer.fail("historyId不能为空");
        }
        resetFoodDay(p);
        String resultType = p.claimedNotes.contains(historyId) ? "ALREADY_CLAIMED"
                : p.foodToday >= DAILY_FOOD ? "DAILY_LIMIT" : "REWARDED";
        if ("REWARDED".equals(resultType)) {
            p.claimedNotes.add(historyId);
            p.food++;
            p.foodToday++;
        }
        return StubServer.ok(Params.obj("resultType", resultType, "foodRewarded", "REWARDED".equals(resultType),
                "rewardAmount", "REWARDED".equals(resultType) ? 1 : 0, "foodBalance", p.food, "foodDailyEarned", p.foodToday,
                "earningDate", p.earningDate, "historyId", historyId, "serverTime", now));
    }

    private static void resetFoodDay(Player p) {
        String today = LocalDate.now().toString();
        if (!today.equals(p.earningDate)) {
            p.earningDate = today;
            p.foodToday = 0;
        }
    }

    /** A round 64×64 GIF in the type's colour, the pet's portrait (the app plays pets as GIFs). */
    private static byte[] portrait(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean inside = (x - 32) * (x - 32) + (y - 32) * (y - 32) < 30 * 30;
                image.setRGB(x, y, inside ? color.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
