/*
 * Same as the friend variant but bound to GroupMessageEvent; subclasses implement only Start.
 */
package top.TelveTec.Event;

import net.mamoe.mirai.event.events.GroupMessageEvent;

public abstract class TelveTecGroupMessageEvent extends TelveTecEventSimple<GroupMessageEvent>{
    @Override
    public Class<GroupMessageEvent> getEventClass() {
        return GroupMessageEvent.class;
    }
}
