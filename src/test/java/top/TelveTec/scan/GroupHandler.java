/*
 * Records each group message as "group <group id> <sender id> <text>" in ListenerBuildTest.CALLS,
 * and carries @EasyEvent so that the default Build() over top.TelveTec.scan registers it.
 */
package top.TelveTec.scan;

import net.mamoe.mirai.event.events.GroupMessageEvent;

import top.TelveTec.Event.EasyEvent;
import top.TelveTec.Event.TelveTecGroupMessageEvent;
import top.TelveTec.ListenerBuildTest;

@EasyEvent
public class GroupHandler extends TelveTecGroupMessageEvent {
    @Override
    public void Start(GroupMessageEvent MiraiEvent) {
        ListenerBuildTest.CALLS.add("group " + MiraiEvent.getGroup().getId() + " " + MiraiEvent.getSender().getId() + " " + MiraiEvent.getMessage().contentToString());
    }
}
