package top.TelveTec.Event;

import net.mamoe.mirai.event.ConcurrencyKind;
import net.mamoe.mirai.event.Event;
import net.mamoe.mirai.event.EventPriority;

/**
 * 定义一个Event
 * @param <T>
 */
public interface TelveTecEvent<T extends Event> {
    /**
     * 事件代码
     * @param MiraiEvent 当前事件
     * @throws Exception Error
     */
    void Start(T MiraiEvent) throws Exception;

    /**
     * Error处理代码
     * @param MiraiEvent 当前事件
     * @param error Error
     */
    void Catch(T MiraiEvent,Exception error);

    /**
     * 结尾（最后执行）代码
     * @param MiraiEvent 当前事件
     */
    void Finally(T MiraiEvent);

    /**
     * The returned class must be the same T passed to Start, Catch and Finally; it fixes which
     * event type this handler receives.
     */
    Class<T> getEventClass();
    ConcurrencyKind getConcurrencyKind();
    EventPriority getEventPriority();
}
