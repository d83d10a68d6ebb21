/*
 * A friend handler without @EasyEvent, so only Build(false) registers it; it records "unmarked
 * <text>" in ListenerBuildTest.CALLS for each message.
 */
package top.TelveTec.scan.plain;

import net.mamoe.mirai.event.events.FriendMessageEvent;

import top.TelveTec.Event.TelveTecFriendMessageEvent;
import top.TelveTec.ListenerBuildTest;

public class UnmarkedHandler extends TelveTecFriendMessageEvent {
    @Override
    public void Start(FriendMessageEvent MiraiEvent) {
        ListenerBuildTest.CALLS.add("unmarked " + MiraiEvent.getMessage().contentToString());
    }
}
