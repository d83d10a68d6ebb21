/*
 * Prints each group message with the group id, the name from getSenderName and the sender's id,
 * and is marked with @EasyEvent so that ListenerBuild.Build() registers it.
 */
package example.handlers;

import net.mamoe.mirai.event.events.GroupMessageEvent;

import top.TelveTec.Event.EasyEvent;
import top.TelveTec.Event.TelveTecGroupMessageEvent;

@EasyEvent
public class GroupHandler extends TelveTecGroupMessageEvent {
    @Override
    public void Start(GroupMessageEvent MiraiEvent) {
        System.out.println("群 " + MiraiEvent.getGroup().getId() + " 中 " + MiraiEvent.getSenderName() + "(" + MiraiEvent.getSender().getId() + ") 说：" + MiraiEvent.getMessage().contentToString());
    }
}
