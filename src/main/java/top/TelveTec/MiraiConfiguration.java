/*
 * Holds the login settings for one Mirai bot, creates the bot through BotFactory, and logs it in.
 * Load must run before Login, since Login uses the bot that Load stores in the shared field.
 * LoadAndLogin does both in order, and getBot hands back that same instance. Failures are rethrown
 * as TelveTecRuntimeException with the cause attached.
 */
package top.TelveTec;

import java.io.File;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.BotFactory;
import net.mamoe.mirai.utils.BotConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.TelveTec.Exception.TelveTecRuntimeException;

public class MiraiConfiguration {
    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(MiraiConfiguration.class);

    /**
     * QQ号
     */
    private Long QQNumber;

    /**
     * QQ密码
     */
    private String QQPassword;

    /**
     * 设置运行目录
     */
    private File RunDirectory;

    /**
     * 设备信息的json文件名
     */
    private String DeviceInformation;

    /**
     * 登入协议
     */
    private BotConfiguration.MiraiProtocol LoginAgreement;

    /**
     * Bot实例对象
     */
    private Bot bot;

    /**
     * 创建Bot
     */
    public Bot Load() {
        // Only the account and password are required; null optional settings leave
        // BotConfiguration's defaults in place.
        if (QQNumber == null || QQPassword == null)
            throw new TelveTecRuntimeException("账号或密码未填写！");

        try {
            logger.info("开始创建Bot...");
            // The anonymous subclass's initializer block applies the optional settings while the
            // configuration is built, before newBot receives it.
            bot = BotFactory.INSTANCE.newBot(QQNumber, QQPassword, new BotConfiguration() {
                {
                    if (RunDirectory != null)
                        setWorkingDir(RunDirectory);
                    if (DeviceInformation != null)
                        fileBasedDeviceInfo(DeviceInformation);
                    if (LoginAgreement != null)
                        setProtocol(LoginAgreement);
                }
            });
            logger.info("Bot " + QQNumber + " 创建成功！");
            return bot;
        } catch (Exception e) {
            // Any failure from the factory is rethrown unchecked, keeping the original cause.
            throw new TelveTecRuntimeException("Bot创建失败！", e);
        }
    }

    /**
     * 登入Bot
     */
    public Bot Login() {
        try {
            logger.info("Bot " + QQNumber + " 开始登入！");
            // If Load has not run, the field is null and the resulting NullPointerException is
            // wrapped like any other login failure.
            bot.login();
            logger.info("Bot " + QQNumber + " 登入成功！");
            return bot;
        } catch (Exception e) {
            throw new TelveTecRuntimeException("Bot " + QQNumber + "登入失败！", e);
        }
    }

    /**
     * 创建并登入Bot
     * @return net.mamoe.mirai.Bot
     */
    public Bot LoadAndLogin() {
        // Load's return value is ignored because both steps store and use the same field.
        Load();
        Login();
        return bot;
    }

    /**
     * 构造函数
     */
    public MiraiConfiguration() {}

    /**
     * 构造函数
     * 
     * @param QQNumber   机器人的账号
     * @param QQPassword 机器人的QQ密码
     */
    public MiraiConfiguration(Long QQNumber, String QQPassword) {
        this.QQNumber = QQNumber;
        this.QQPassword = QQPassword;
    }

    public Long getQQNumber() {
        return QQNumber;
    }

    public void setQQNumber(Long QQNumber) {
        this.QQNumber = QQNumber;
    }

    public String getQQPassword() {
        return QQPassword;
    }

    public void setQQPassword(String QQPassword) {
        this.QQPassword = QQPassword;
    }

    public File getRunDirectory() {
        return RunDirectory;
    }

    public void setRunDirectory(File runDirectory) {
        RunDirectory = runDirectory;
    }

    public String getDeviceInformation() {
        return DeviceInformation;
    }

    public void setDeviceInformation(String deviceInformation) {
        DeviceInformation = deviceInformation;
    }

    public BotConfiguration.MiraiProtocol getLoginAgreement() {
        return LoginAgreement;
    }

    public void setLoginAgreement(BotConfiguration.MiraiProtocol loginAgreement) {
        LoginAgreement = loginAgreement;
    }

    /**
     * Null until Load succeeds.
     */
    public Bot getBot() {
        return bot;
    }
}
