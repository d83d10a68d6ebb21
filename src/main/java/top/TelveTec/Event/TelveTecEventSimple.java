/*
 * Supplies defaults for TelveTecEvent so subclasses implement just Start and getEventClass:
 * concurrent handling at normal priority and an empty Finally.
 */
package top.TelveTec.Event;

import net.mamoe.mirai.event.ConcurrencyKind;
import net.mamoe.mirai.event.Event;
import net.mamoe.mirai.event.EventPriority;

/**
 * 定义一个简单的Event
 * @param <T>
 */
public abstract class TelveTecEventSimple<T extends Event> implements TelveTecEvent<T>{
    @Override
    public void Catch(T MiraiEvent, Exception e) {
        // Prints the trace to standard error and swallows the error without rethrowing it.
        e.printStackTrace();
    }

    @Override
    public void Finally(T MiraiEvent) {

    }

    @Override
    public ConcurrencyKind getConcurrencyKind() {
        return ConcurrencyKind.CONCURRENT;
    }

    @Override
    public EventPriority getEventPriority() {
        return EventPriority.NORMAL;
    }
}
