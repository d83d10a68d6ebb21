/*
 * Runs a bot from start to finish against the QQServer replacement. It logs in with the account
 * and password given as the first two arguments and registers the handlers found in
 * example.handlers. It then delivers each remaining argument once as a friend message and once as
 * a group message.
 */
package example;

import java.io.File;

import net.mamoe.mirai.Bot;

import qq.QQServer;
import top.TelveTec.ListenerBuild;
import top.TelveTec.MiraiConfiguration;

/**
 * 示例：以QQ服务器的替身登入Bot，注册example.handlers包中的事件，
 * 然后把第三个起的每个参数各作为一条好友消息和一条群消息投递一次。
 * 用法：账号 密码 消息...
 */
public class Example {
    public static void main(String[] args) {
        // Installed before LoadAndLogin so the bot it creates is wrapped and its login succeeds
        // locally.
        QQServer.Install();
        MiraiConfiguration configuration = new MiraiConfiguration(Long.parseLong(args[0]), args[1]);
        File runDirectory = new File("target/example-bot");
        runDirectory.mkdirs();
        configuration.setRunDirectory(runDirectory);
        configuration.setDeviceInformation("device.json");
        Bot bot = configuration.LoadAndLogin();
        new ListenerBuild<>(bot, "example.handlers").Build();
        // Starts at index 2 because args[0] and args[1] are the credentials; with only two
        // arguments nothing is delivered.
        for (int i = 2; i < args.length; i++) {
            QQServer.DeliverFriendMessage(bot, 10001L, "小明", args[i]);
            QQServer.DeliverGroupMessage(bot, 20002L, 10001L, "小明", args[i]);
        }
        bot.close();
    }
}
