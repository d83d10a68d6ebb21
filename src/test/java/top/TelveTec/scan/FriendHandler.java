/*
 * Records each friend message as "friend <sender id> <text>" in ListenerBuildTest.CALLS, and
 * carries @EasyEvent so that the default Build() over top.TelveTec.scan registers it.
 */
package top.TelveTec.scan;

import net.mamoe.mirai.event.events.FriendMessageEvent;

import top.TelveTec.Event.EasyEvent;
import top.TelveTec.Event.TelveTecFriendMessageEvent;
import top.TelveTec.ListenerBuildTest;

@EasyEvent
public class FriendHandler extends TelveTecFriendMessageEvent {
    @Override
    public void Start(FriendMessageEvent MiraiEvent) {
        ListenerBuildTest.CALLS.add("friend " + MiraiEvent.getSender().getId() + " " + MiraiEvent.getMessage().contentToString());
    }
}
