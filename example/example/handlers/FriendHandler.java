/*
 * Prints each friend message with the sender's nickname and id, and is marked with @EasyEvent so
 * that ListenerBuild.Build() over example.handlers registers it.
 */
package example.handlers;

import net.mamoe.mirai.event.events.FriendMessageEvent;

import top.TelveTec.Event.EasyEvent;
import top.TelveTec.Event.TelveTecFriendMessageEvent;

@EasyEvent
public class FriendHandler extends TelveTecFriendMessageEvent {
    @Override
    public void Start(FriendMessageEvent MiraiEvent) {
        System.out.println("好友 " + MiraiEvent.getSender().getNick() + "(" + MiraiEvent.getSender().getId() + ") 私聊说：" + MiraiEvent.getMessage().contentToString());
    }
}
