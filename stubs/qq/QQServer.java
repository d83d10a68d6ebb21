/*
 * QQ服务器的替身（stand-in for QQ's servers），只用于测试和示例，不进入库的jar：
 * 登入总是被接受；调用者交给它的消息作为好友消息事件或群消息事件投递给Bot。
 * 其余一切（Bot、配置、事件通道和分发）都是真正的mirai-core。
 */
package qq;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.BotFactory;
import net.mamoe.mirai._MiraiInstance;
import net.mamoe.mirai.contact.ContactOrBot;
import net.mamoe.mirai.contact.Friend;
import net.mamoe.mirai.contact.Group;
import net.mamoe.mirai.contact.Member;
import net.mamoe.mirai.contact.MemberPermission;
import net.mamoe.mirai.event.EventKt;
import net.mamoe.mirai.event.events.FriendMessageEvent;
import net.mamoe.mirai.event.events.GroupMessageEvent;
import net.mamoe.mirai.internal.MiraiImpl;
import net.mamoe.mirai.message.data.MessageChain;
import net.mamoe.mirai.message.data.MessageUtils;
import net.mamoe.mirai.message.data.OnlineMessageSource;
import net.mamoe.mirai.message.data.PlainText;

/**
 * QQ服务器的替身
 */
public final class QQServer {
    /**
     * 消息编号
     */
    private static final AtomicInteger MessageIds = new AtomicInteger();

    private QQServer() {}

    /**
     * 安装替身：之后BotFactory.INSTANCE创建的真正Bot被包装，login()在本地成功，其余调用交给真正的Bot
     */
    public static void Install() {
        _MiraiInstance.set(new MiraiImpl() {
            @Override
            public BotFactory getBotFactory() {
                BotFactory factory = super.getBotFactory();
                return (BotFactory) Proxy.newProxyInstance(BotFactory.class.getClassLoader(), new Class<?>[]{BotFactory.class},
                        (proxy, method, args) -> Wrap((Bot) Forward(factory, method, args)));
            }
        });
    }

    /**
     * 投递一条好友消息，监听处理完后返回
     */
    public static void DeliverFriendMessage(Bot bot, long friendId, String nick, String text) {
        Friend friend = Contact(Friend.class, bot.getBot(), friendId, nick, null);
        int time = (int) (System.currentTimeMillis() / 1000);
        int[] ids = {MessageIds.incrementAndGet()};
        PlainText content = new PlainText(text);
        MessageChain message = MessageUtils.newChain(new OnlineMessageSource.Incoming.FromFriend() {
            @Override public Friend getSubject() { return friend; }
            @Override public Friend getSender() { return friend; }
            @Override public ContactOrBot getTarget() { return friend.getBot(); }
            @Override public Bot getBot() { return friend.getBot(); }
            @Override public int[] getIds() { return ids; }
            @Override public int[] getInternalIds() { return ids; }
            @Override public int getTime() { return time; }
            @Override public MessageChain getOriginalMessage() { return MessageUtils.newChain(content); }
            @Override public boolean isOriginalMessageInitialized() { return true; }
        }, content);
        EventKt.broadcast(new FriendMessageEvent(friend, message, time));
    }

    /**
     * 投递一条群消息，监听处理完后返回
     */
    public static void DeliverGroupMessage(Bot bot, long groupId, long memberId, String name, String text) {
        Group group = Contact(Group.class, bot.getBot(), groupId, null, null);
        Member member = Contact(Member.class, bot.getBot(), memberId, name, group);
        int time = (int) (System.currentTimeMillis() / 1000);
        int[] ids = {MessageIds.incrementAndGet()};
        PlainText content = new PlainText(text);
        MessageChain message = MessageUtils.newChain(new OnlineMessageSource.Incoming.FromGroup() {
            @Override public Member getSender() { return member; }
            @Override public Bot getBot() { return member.getBot(); }
            @Override public int[] getIds() { return ids; }
            @Override public int[] getInternalIds() { return ids; }
            @Override public int getTime() { return time; }
            @Override public MessageChain getOriginalMessage() { return MessageUtils.newChain(content); }
            @Override public boolean isOriginalMessageInitialized() { return true; }
        }, content);
        EventKt.broadcast(new GroupMessageEvent(name, MemberPermission.MEMBER, member, message, time));
    }

    /**
     * 包装真正的Bot：login()只记下已登入，isOnline()据此回答，其余调用交给真正的Bot
     */
    private static Bot Wrap(Bot bot) {
        AtomicBoolean online = new AtomicBoolean();
        return (Bot) Proxy.newProxyInstance(Bot.class.getClassLoader(), new Class<?>[]{Bot.class}, (proxy, method, args) -> {
            // Here a no-argument login() only sets a local flag that isOnline() then reports. The
            // real mirai Bot.login() connects to the QQ servers and can fail.
            if (method.getName().equals("login") && method.getParameterCount() == 0) {
                online.set(true);
                return null;
            }
            if (method.getName().equals("isOnline"))
                return online.get();
            return Forward(bot, method, args);
        });
    }

    /**
     * 好友、群或群成员：只回答被调用的成员
     */
    private static <C> C Contact(Class<C> type, Bot bot, long id, String name, Group group) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getBot": return bot;
                case "getId": return id;
                case "getNick": return name;
                case "getGroup": return group;
                // Contacts built here answer only getBot, getId, getNick and getGroup, and any
                // other call throws UnsupportedOperationException. Real mirai contacts support
                // their whole interface.
                default: throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
            }
        }));
    }

    private static Object Forward(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
