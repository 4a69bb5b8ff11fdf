/*
 * Supplies the 2025 content for the generic award screen: during creation it fixes the year and
 * the long introduction text, builds a fresh list of eight author entries and hands it to the
 * parent through setAuthors. Rendering is left entirely to the parent, whose onViewCreated later
 * reads these three fields, so everything here must be in place before the view is created. Each
 * entry carries four strings, the last being an image address.
 */
package com.ixrenia.notebook.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixrenia.notebook.model.AwardAuthorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 2025 年优秀内容作者奖
 */
public class Award2025Fragment extends AwardFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The parent's onCreate copies year and description from the arguments when there are any,
        // so it must run first; the assignments below then overwrite whatever it read.
        super.onCreate(savedInstanceState);
        // Fixed value that the parent turns into the title, e.g. "2025" becomes "2025年度" followed
        // by the award name on a second line, and also shows in the year badge.
        year = "2025";
        // Paragraphs start with three spaces and are separated by blank lines ("\n\n"); the text
        // states eight winners and names them, matching the eight entries added below, so changing
        // one means changing the other.
        description = "   2025年，小简与简友们共同走过了又一个春秋。" +
                "我们深知，每一篇文字背后都是一颗热爱生活的心。" +
                "这一年，小简不仅是你忠实的记录者，更是你情感的共鸣者。" +
                "我们继续推行年度优质内容作者评选，希望在这个快节奏的时代，" +
                "为慢下来的思考留存一份历史的温度。\n\n" +

                "   简记事始终秉承「极致简约」与「内容至上」的灵魂，" +
                "加上2025新主题「氛围感」，致力于为你打造一个优雅、宁静的创作空间。" +
                "我们相信，优秀的文字能够跨越时间，触动人心。\n\n" +

                "   2025年度，我们根据文章的文学性、思想性及独特性，" +
                "从海量投稿中甄选出8位极具代表性的优质内容作者。" +
                "感谢你们用文字点亮了简记事的星空。" +
                "恭喜以下获奖简友（排名不分先后）：\n\n" +

                "  白一鸣、陈晓露、孟书远、赵若兰、" +
                "韩启航、宋知夏、吴楠、郑佳琪。\n\n" +

                "  颁发由简记事平台认证的定制水晶奖杯（实物），" +
                "以兹鼓励！以下是作者介绍：";

        // A new list on every onCreate, so a recreated fragment rebuilds it rather than adding to
        // an old one; entries go to the adapter in the order they are added here.
        List<AwardAuthorBean> authorLlist = new ArrayList<>();
        // Each constructor call takes four strings in a fixed order, the author's name first and
        // an image address last.
        authorLlist.add(new AwardAuthorBean(
                "白一鸣",
                "深海回响",
                "那些沉入海底的秘密，终会在某个午夜随波上岸。" +
                        "我们用文字打捞碎裂的星光，在无声的潮汐里，" +
                        "向这个喧嚣的世界投递一份永不拆封的告白。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBgEWLyszgbqbjhxyZgdm8QMZsRoiaUjx2nxQf0xicJjl216KSsZ2B86Cw/640?wx_fmt=png&amp;from=appmsg?" + System.currentTimeMillis()
        ));

        authorLlist.add(new AwardAuthorBean(
                "陈晓露",
                "雪落下的时候",
                "雪花是冬天的信使，它落在掌心即化，" +
                        "却在心里留下了长久的余温。生活或许偶尔严寒，" +
                        "但总有一些文字能像炉火一样，照亮归家路上的每一个深夜。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBL1UwmajU53wqUszhgiaickia8g7hibM1sDfZdW9Bhm5uv6YulXN7j1ficGg/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "孟书远",
                "第101次路过",
                "我们在熟悉的街角穿行，与无数个灵魂擦肩。" +
                        "这第101次的驻足，是为了听见钢铁缝隙里草木生长的呼吸，" +
                        "在平凡的律动中捕捉那抹稍纵即逝的诗意。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBjTxLtfIxeuoC1jeYfXgqC0RbiaNgWtEQNZArOWmfqF3iaKdmMJe3U6Yg/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "赵若兰",
                "煮茶记",
                "沸水入盏，浮沉之间尽是人生的况味。" +
                        "无需华丽的辞藻，只愿在这半盏流年的烟火气里，" +
                        "陪你慢下脚步，去品尝那一抹藏在时光褶皱里的清甜与苦涩。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBJ4sVWkibxAqL4rsUpuREL9jsBjt7jWLbeueNdd2K1zs64sT6ibAUd1CQ/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "韩启航",
                "追逐地平线",
                "即使脚下的路布满荆棘，只要心中还有那道尚未触及的极光，" +
                        "孤勇者便永远不会停下脚步。我们向着星辰进发，" +
                        "在孤独的跋涉中，雕刻出属于自己的勋章。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBvcENrV59ZTicAFkcZGp2asdU49uqyTIsEplRARMDuHKoxjic5se9XPdw/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "宋知夏",
                "答案在风中",
                "有些疑惑终其一生也难有定论，不如将其交付给拂过林间的微风。" +
                        "每一次叶落都是一场深思熟虑的告白，而所有的重逢，" +
                        "其实都早已写在了春天的扉页上。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBnZTJ92pjWV1THnicNTbCZ211Znw7wwqrSVphETXzOE9qNvSUGKQIPnQ/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "吴楠",
                "灯火阑珊处",
                "走过万水千山，才懂乡愁是那碗冒着热气的汤。" +
                        "在这座繁华到令人迷失的城市里，文字是最后的灯火，" +
                        "指引着每一个疲惫的灵魂，找到那个温暖如初的归宿。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBr2CVbEXut7b7zl9wnmbrGQiacTcnlpmqwQNQYGoNibiaU3sfnfF9FKyhw/640?wx_fmt=png&amp;from=appmsg"
        ));

        authorLlist.add(new AwardAuthorBean(
                "郑佳琪",
                "微光",
                "即使身处阴雨连绵的季节，也不要忘记在心底亲手种下一朵花。" +
                        "那些在缝隙中透进来的微光，虽不耀眼，" +
                        "却足以支撑我们熬过每一个漫长而潮湿的黑夜。",
                "https://mmbiz.qpic.cn/sz_mmbiz_png/pcmK4n2cHdaAwun7Ynqm815otd1SJoOBWnvCRjeNYibILBIW8QkibZWiaRXiczl8M2NV5siaLLw0C7UjqXf1q4z0Z8Q/640?wx_fmt=png&amp;from=appmsg"
        ));

        // Only stores the reference; nothing is shown until the view exists and the parent's
        // showContent builds the adapter from it.
        setAuthors(authorLlist);
    }
}
