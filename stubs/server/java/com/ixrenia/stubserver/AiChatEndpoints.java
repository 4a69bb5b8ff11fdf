package com.ixrenia.stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The AI endpoints. No language or vision model can be had here, so each answer is worked out from
 * the input alone: chat replies take up the user's last message, the link parser answers with the
 * links it was given, one a line, and picture endpoints describe the stored image (size,
 * brightness) or its name.
 * The AI key endpoint hands out no key.
 */
final class AiChatEndpoints {

    private static final Pattern NAME = Pattern.compile("^我叫([^,，]+)[,，]");
    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+");

    private AiChatEndpoints() {
    }

    static void register(StubServer server) {
        server.route("chatContextAIChat", params -> reply(params, "你说：", false));
        server.route("chatButlerAIChat", params -> reply(params, "主人，你说：", true));
        server.route("chatAIChat", params -> {
            String question = Params.text(params, "question") != null ? params.get("question") : Params.text(params, "content");
            return Params.blank(question) ? StubServer.fail("问题不能为空") : StubServer.ok("你说：" + question.trim());
        });
        Map<String, List<Map<String, String>>> log = new HashMap<>();
        server.route("addAIChat", params -> {
            if (Params.blank(params.get("content"))) {
                return StubServer.fail("内容不能为空");
            }
            log.computeIfAbsent(String.valueOf(params.get("userId")), id -> new ArrayList<>()).add(params);
            return StubServer.ok(true);
        });
        server.route("getAIKeyAIChat", params -> StubServer.ok(null));
        server.route("moreLinkAIChat", params -> {
            List<String> links = new ArrayList<>();
            for (String value : params.values()) {
                Matcher matcher = LINK.matcher(value);
                while (matcher.find()) {
                    links.add(matcher.group());
                }
            }
            return links.isEmpty() ? StubServer.fail("没有可解析的链接") : StubServer.ok(String.join("\n", links));
        });
        server.route("recognitionForNotebook", params -> {
            for (String value : params.values()) {
                if (LINK.matcher(value).lookingAt()) {
                    return StubServer.ok(describe(server, value));
                }
            }
            return StubServer.fail("没有可识别的图片");
        });
        server.route("generateMapRecordByImageMapData", params -> Params.blank(params.get("imageUrl"))
                ? StubServer.fail("图片地址不能为空") : StubServer.ok(describe(server, params.get("imageUrl"))));
    }

    /** The answer to the last "user" turn of contentContext. */
    private static Object reply(Map<String, String> params, String lead, boolean butler) {
        List<Map<String, String>> turns = Params.json(params, "contentContext",
                new TypeToken<List<Map<String, String>>>() { }.getType());
        String question = null;
        for (Map<String, String> turn : turns == null ? new ArrayList<Map<String, String>>() : turns) {
            question = turn != null && "user".equals(turn.get("role")) && !Params.blank(turn.get("content"))
                    ? turn.get("content").trim() : question;
        }
        if (question == null) {
            return StubServer.fail("问题不能为空");
        }
        // The app puts "我叫<name>," before the first message.
        Matcher name = NAME.matcher(turns.get(0).getOrDefault("content", ""));
        String address = name.lookingAt() && !butler ? name.group(1) + "，" : "";
        return StubServer.ok(address + lead + NAME.matcher(question).replaceFirst("") + (butler ? "。我都记下了。" : ""));
    }

    /** A line about the picture at url: its size and brightness when the file is stored here. */
    static String describe(StubServer server, String url) {
        String name = url.replaceAll("[?#].*", "").replaceAll(".*/", "");
        byte[] data = server.files.get(server.filePath(url));
        BufferedImage image = null;
        try {
            image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return "在这里留下了一张图片「" + name + "」。";
        }
        long sum = 0;
        int samples = 0;
        for (int y = 0; y < image.getHeight(); y += Math.max(1, image.getHeight() / 16)) {
            for (int x = 0; x < image.getWidth(); x += Math.max(1, image.getWidth() / 16)) {
                int rgb = image.getRGB(x, y);
                sum += (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                samples++;
            }
        }
        long light = sum / Math.max(1, samples);
        String mood = light > 170 ? "明亮" : light > 85 ? "柔和" : "昏暗";
        return "在这里拍下一张" + mood + "的照片（" + image.getWidth() + "×" + image.getHeight() + "），记下此刻。";
    }
}
