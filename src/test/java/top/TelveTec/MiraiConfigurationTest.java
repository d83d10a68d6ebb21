/*
 * Checks that MiraiConfiguration turns its settings into a bot. Load must build a bot with the
 * given id, working directory and protocol. LoadAndLogin must also log that bot in and keep it as
 * getBot(). A missing password, or calling Login before Load, must raise TelveTecRuntimeException.
 */
package top.TelveTec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.utils.BotConfiguration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import qq.QQServer;
import top.TelveTec.Exception.TelveTecRuntimeException;

class MiraiConfigurationTest {
    @TempDir
    File runDirectory;

    @Test
    void loadCreatesBotFromSettings() {
        MiraiConfiguration configuration = new MiraiConfiguration(123456L, "secret");
        configuration.setRunDirectory(runDirectory);
        configuration.setDeviceInformation("device.json");
        configuration.setLoginAgreement(BotConfiguration.MiraiProtocol.ANDROID_WATCH);
        Bot bot = configuration.Load();
        try {
            assertEquals(123456L, bot.getId());
            // The run directory and protocol set above must appear in the bot's own
            // BotConfiguration.
            assertEquals(runDirectory, bot.getConfiguration().getWorkingDir());
            assertEquals(BotConfiguration.MiraiProtocol.ANDROID_WATCH, bot.getConfiguration().getProtocol());
        } finally {
            bot.close();
        }
    }

    @Test
    void loadWithoutPasswordFails() {
        TelveTecRuntimeException e = assertThrows(TelveTecRuntimeException.class,
                () -> new MiraiConfiguration(123456L, null).Load());
        // The message is compared exactly, so changing its text in MiraiConfiguration breaks this
        // test.
        assertEquals("账号或密码未填写！", e.getMessage());
    }

    @Test
    void loadAndLoginReturnsLoggedInBot() {
        // Needed because LoadAndLogin performs a login, which here must succeed without a network.
        QQServer.Install();
        MiraiConfiguration configuration = new MiraiConfiguration(234567L, "secret");
        configuration.setRunDirectory(runDirectory);
        Bot bot = configuration.LoadAndLogin();
        try {
            // assertSame requires the returned bot to be the very object the configuration keeps,
            // not an equal copy.
            assertSame(configuration.getBot(), bot);
            assertTrue(bot.isOnline());
        } finally {
            bot.close();
        }
    }

    @Test
    void loginBeforeLoadFails() {
        // A fresh configuration has no bot yet, so Login must throw.
        assertThrows(TelveTecRuntimeException.class, () -> new MiraiConfiguration(123456L, "secret").Login());
    }
}
