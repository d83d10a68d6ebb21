/*
 * Checks ListenerBuild against a real mirai bot whose login and incoming messages come from
 * QQServer. Package scans must register exactly the expected handler classes, and each handler
 * must see the messages delivered to it. A single handler passed to toListener must run Start,
 * Catch and Finally in the right order and fall back to defaults for unset settings. Handlers
 * append strings to the shared CALLS list, and each test compares that list with the calls it
 * expects.
 */
package top.TelveTec;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.event.ConcurrencyKind;
import net.mamoe.mirai.event.EventPriority;
import net.mamoe.mirai.event.Listener;
import net.mamoe.mirai.event.events.FriendMessageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import qq.QQServer;
import top.TelveTec.Event.TelveTecFriendMessageEvent;
import top.TelveTec.Exception.TelveTecRuntimeException;

public class ListenerBuildTest {
    /**
     * 测试事件类记下的调用
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @TempDir
    File runDirectory;

    Bot bot;

    @BeforeAll
    static void installStandIn() {
        // Done once for the class, before loginBot creates any bot, so every bot in these tests is
        // wrapped and logs in without a network.
        QQServer.Install();
    }

    @BeforeEach
    void loginBot() {
        // CALLS is static and shared by all tests, so it is emptied first to keep one test's calls
        // out of the next.
        CALLS.clear();
        MiraiConfiguration configuration = new MiraiConfiguration(345678L, "secret");
        configuration.setRunDirectory(runDirectory);
        bot = configuration.LoadAndLogin();
    }

    @AfterEach
    void closeBot() {
        // Each test logs in its own bot, and that bot is closed here whether the test passed or
        // failed.
        bot.close();
    }

    @Test
    void buildRegistersMarkedHandlersForTheirEventTypes() {
        // The expected 2 are the two @EasyEvent classes in top.TelveTec.scan, one for friend
        // messages and one for group messages.
        assertEquals(2, new ListenerBuild<>(bot, "top.TelveTec.scan").Build().size());
        QQServer.DeliverFriendMessage(bot, 10001L, "小明", "hello");
        QQServer.DeliverGroupMessage(bot, 20002L, 10001L, "小明", "你好");
        // The order follows the delivery order above, with the friend message first and the group
        // message second.
        assertEquals(asList("friend 10001 hello", "group 20002 10001 你好"), CALLS);
    }

    @Test
    void buildWithoutAnnotationRegistersEveryHandlerAndSkipsOtherClasses() {
        // Build(false) drops the annotation requirement, so UnmarkedHandler is registered;
        // NotAHandler, which only has a String constructor, is skipped, giving 1.
        assertEquals(1, new ListenerBuild<>(bot, "top.TelveTec.scan.plain").Build(false).size());
        QQServer.DeliverFriendMessage(bot, 10001L, "小明", "hello");
        assertEquals(asList("unmarked hello"), CALLS);
    }

    @Test
    void buildWithoutPackagePathGivesNull() {
        // With no package path, Build() must return null rather than an empty list.
        assertNull(new ListenerBuild<>(bot).Build());
    }

    @Test
    void buildScansPackageInsideJar() {
        // The test expects an empty list, not null or an exception, for a package that is read
        // from inside a jar.
        assertEquals(Collections.emptyList(), new ListenerBuild<>(bot, "net.mamoe.mirai.contact.essence").Build());
    }

    @Test
    void exceptionInStartReachesCatchAndFinallyAlwaysRuns() {
        Exception failure = new Exception("fail");
        // The handler goes straight to toListener without a scan; the deliveries below reach it,
        // so toListener also subscribes it.
        new ListenerBuild<FriendMessageEvent>(bot).toListener(new TelveTecFriendMessageEvent() {
            @Override
            public void Start(FriendMessageEvent MiraiEvent) throws Exception {
                CALLS.add("start " + MiraiEvent.getMessage().contentToString());
                if (MiraiEvent.getMessage().contentToString().equals("fail"))
                    throw failure;
            }

            @Override
            public void Catch(FriendMessageEvent MiraiEvent, Exception error) {
                // The identity check shows that Catch receives the very exception Start threw, not
                // a wrapper around it.
                CALLS.add(error == failure ? "catch fail" : "catch other");
            }

            @Override
            public void Finally(FriendMessageEvent MiraiEvent) {
                CALLS.add("finally " + MiraiEvent.getMessage().contentToString());
            }
        });
        QQServer.DeliverFriendMessage(bot, 10001L, "小明", "ok");
        QQServer.DeliverFriendMessage(bot, 10001L, "小明", "fail");
        // Finally runs once per message, after Start on success and after Catch on failure.
        assertEquals(asList("start ok", "finally ok", "start fail", "catch fail", "finally fail"), CALLS);
    }

    @Test
    void unsetConcurrencyAndPriorityFallBackToDefaults() {
        // Both getters return null, so the assertions below check that toListener substitutes
        // CONCURRENT and NORMAL.
        Listener<FriendMessageEvent> listener = new ListenerBuild<FriendMessageEvent>(bot).toListener(new TelveTecFriendMessageEvent() {
            @Override
            public void Start(FriendMessageEvent MiraiEvent) {
            }

            @Override
            public ConcurrencyKind getConcurrencyKind() {
                return null;
            }

            @Override
            public EventPriority getEventPriority() {
                return null;
            }
        });
        assertEquals(ConcurrencyKind.CONCURRENT, listener.getConcurrencyKind());
        assertEquals(EventPriority.NORMAL, listener.getPriority());
    }

    @Test
    void toListenerWithoutBotFails() {
        // A ListenerBuild made with a null bot must make toListener throw
        // TelveTecRuntimeException.
        assertThrows(TelveTecRuntimeException.class, () -> new ListenerBuild<FriendMessageEvent>(null).toListener(new TelveTecFriendMessageEvent() {
            @Override
            public void Start(FriendMessageEvent MiraiEvent) {
            }
        }));
    }
}
