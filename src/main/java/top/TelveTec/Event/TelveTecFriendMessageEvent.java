/*
 * Binds the simple handler base to mirai's FriendMessageEvent, leaving subclasses only Start to
 * implement.
 */
package top.TelveTec.Event;

import net.mamoe.mirai.event.events.FriendMessageEvent;

public abstract class TelveTecFriendMessageEvent extends TelveTecEventSimple<FriendMessageEvent>{
    @Override
    public Class<FriendMessageEvent> getEventClass() {
        return FriendMessageEvent.class;
    }
}
