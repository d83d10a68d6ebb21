/*
 * Scans a package on the class path for event handler classes, creates one instance of each, and
 * subscribes each instance to a Mirai bot's event channel. Build checks the package path, gets the
 * instances from getAllEasyEvent, and passes each to toListener. getAllEasyEvent gets its classes
 * from getClasses, which walks every class path location holding that package, either as a
 * directory tree or as jar entries. The bot and the package path are the shared state: the path
 * must be set, by a constructor or the setter, before Build, and the bot must be non-null before
 * anything is subscribed.
 */
package top.TelveTec;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.mamoe.mirai.Bot;
import net.mamoe.mirai.event.ConcurrencyKind;
import net.mamoe.mirai.event.Event;
import net.mamoe.mirai.event.EventPriority;
import net.mamoe.mirai.event.Listener;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.TelveTec.Event.EasyEvent;
import top.TelveTec.Event.TelveTecEvent;
import top.TelveTec.Exception.TelveTecException;
import top.TelveTec.Exception.TelveTecRuntimeException;

/**
 * 监听生成器
 * @param <T>    泛型
 */
public class ListenerBuild<T extends Event> {
    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(ListenerBuild.class);

    /**
     * Bot对象
     */
    private final Bot bot;

    /**
     * 传入需要扫描的事件包路径
     */
    private String EasyEventPackagePath;

    /**
     * 构造函数
     * @param bot    Mirai机器人对象
     */
    public ListenerBuild(Bot bot) {
        // Leaves the package path null, so Build fails until setEasyEventPackagePath supplies one.
        this.bot = bot;
    }

    /**
     * 构造函数
     * @param bot    Mirai机器人对象
     * @param EasyEventPackagePath    需要扫描的事件包路径
     */
    public ListenerBuild(Bot bot, String EasyEventPackagePath) {
        this.bot = bot;
        this.EasyEventPackagePath = EasyEventPackagePath;
    }

    /**
     * 创建监听集合（EasyEvent专用）
     * @param OpenAnnotation    是否开启EasyEvent注解
     * @return List<Listener < T>> <p></p>
     * 特别注意！<p></p>
     * 若开启注解功能，请确保其他<p></p>
     * 不被EasyEvent注解标记的事件类<p></p>
     * 不在{@param EasyEventPackagePath}<p></p>
     * 包路径下，否则事件类创建失败！
     */
    public List<Listener<T>> Build(boolean OpenAnnotation) {
        try {
            // A missing path is thrown as a checked exception and caught below, so the caller gets
            // null and a logged error instead of an exception.
            if(EasyEventPackagePath == null)
                throw new TelveTecException("需要扫描的事件的包路径为空！");
            List<Listener<T>> listenerList = new ArrayList<>();
            List<TelveTecEvent<T>> telveTecEventList = getAllEasyEvent(OpenAnnotation);
            logger.info("开始挂载" + telveTecEventList.size() + "个事件！");
            for (TelveTecEvent<T> telveTecEvent : telveTecEventList)
                listenerList.add(toListener(telveTecEvent));
            logger.info("成功挂载" + telveTecEventList.size() + "个事件！");
                return listenerList;
        } catch (TelveTecException e) {
            logger.error("事件集合创建失败！", e);
        }
        // Reached only after a TelveTecException from the path check or the scan, both of which
        // happen before the loop subscribes anything.
        return null;
    }

    /**
     * 创建监听集合
     * 特别注意！<p></p>
     * 若开启注解功能，请确保其他<p></p>
     * 不被EasyEvent注解标记的事件类<p></p>
     * 不在{@param EasyEventPackagePath}<p></p>
     * 包路径下，否则事件类创建失败！
     * @return java.util.List<net.mamoe.mirai.event.Listener < T>>
     */
    public List<Listener<T>> Build() {
        // Defaults to annotation filtering, so only classes marked with EasyEvent are
        // instantiated.
        return Build(true);
    }

    /**
     * 通过EasyEvent创建监听
     * @param telveTecEvent    TelveTecEvent监听类
     * @return net.mamoe.mirai.event.Listener<T>
     */
    public Listener<T> toListener(@NotNull TelveTecEvent<T> telveTecEvent) {
        if(bot == null)
            throw new TelveTecRuntimeException("bot对象为null！");
        // Null settings from the handler fall back to concurrent delivery and normal priority.
        ConcurrencyKind concurrency = telveTecEvent.getConcurrencyKind() == null ? ConcurrencyKind.CONCURRENT : telveTecEvent.getConcurrencyKind();
        EventPriority priority = telveTecEvent.getEventPriority() == null ? EventPriority.NORMAL : telveTecEvent.getEventPriority();
        // subscribeAlways calls the handler for every event of the given class, run in the bot's
        // coroutine context, until the returned Listener is completed.
        return bot.getEventChannel().subscribeAlways(
                telveTecEvent.getEventClass(),
                bot.getCoroutineContext(),
                concurrency,
                priority,
                event -> {
                    try {
                        // An exception from Start goes to Catch instead of reaching Mirai, and
                        // Finally runs whether or not Start failed; exceptions thrown by Catch or
                        // Finally themselves are not caught here.
                        telveTecEvent.Start(event);
                    } catch (Exception e) {
                        telveTecEvent.Catch(event, e);
                    } finally {
                        telveTecEvent.Finally(event);
                    }
                }
        );
    }


    /**
     * 获取@EasyEvent注解的所有事件
     * @param OpenAnnotation    是否开启EasyEvent注解
     * @return java.util.List<top.TelveTec.Event.TelveTecEvent<T>>
     */
    @SuppressWarnings({"unchecked"})
    private List<TelveTecEvent<T>> getAllEasyEvent(boolean OpenAnnotation) throws TelveTecException {
        // The package is rescanned on every call, so each Build creates fresh handler instances.
        Set<Class<?>> classes = getClasses(EasyEventPackagePath);
        List<TelveTecEvent<T>> telveTecEventList = new ArrayList<>();
        logger.info("包 " + EasyEventPackagePath + " 下成功扫描到" + classes.size() + "个类！");
        for(Class<?> cl : classes) {
            if(OpenAnnotation) {
                if (cl.getAnnotation(EasyEvent.class) !=null) {
                    try {
                        // The class needs an accessible no-argument constructor. A missing or
                        // failing constructor is logged and the class skipped, so one bad class
                        // does not stop the rest. So is a class that is not a TelveTecEvent,
                        // because the erased cast throws ClassCastException inside the try.
                        telveTecEventList.add((TelveTecEvent<T>) cl.getDeclaredConstructor().newInstance());
                    } catch (Exception e) {
                        logger.error("实例化MiraiJavaEasyEvent对象时出错！请检查EasyEvent注解是否标记了非事件类！", e);
                    }
                }
            } else {
                try {
                    // Without the filter every scanned class is instantiated, nested classes
                    // compiled into the package included, so the package must hold only event
                    // classes.
                    telveTecEventList.add((TelveTecEvent<T>) cl.getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    logger.error("实例化MiraiJavaEasyEvent对象时出错！请检查包" + EasyEventPackagePath + "中是否混入了非事件类！", e);
                }
            }
        }
        logger.info("成功实例化" + telveTecEventList.size() + "个类！");
        return telveTecEventList;
    }

    /**
     * 从包package中获取所有的Class
     * 以文件的形式来获取包下的所有Class
     * @param packageName    包名
     * @return Class集合
     */
    private Set<Class<?>> getClasses(String packageName) throws TelveTecException {
        // The linked set keeps discovery order and drops a class found through more than one
        // location.
        Set<Class<?>> classes = new LinkedHashSet<>();
        // Always true, so subpackages are scanned as well.
        boolean recursive = true;
        String packageDirName = packageName.replace('.', '/');
        Enumeration<URL> dirs;
        try {
            // Returns every class path location containing that directory, so a package split over
            // several folders or jars is merged.
            dirs = Thread.currentThread().getContextClassLoader().getResources(packageDirName);
        } catch (IOException e) {
            throw new TelveTecException("Enumeration<URL> dirs初始化失败！",e);
        }

        while (dirs.hasMoreElements()){
            URL url = dirs.nextElement();
            String protocol = url.getProtocol();
            if("file".equals(protocol)){
                String filePath = null;
                try {
                    // Decoding turns percent escapes such as %20 in the URL path back into real
                    // characters, otherwise File would not find directories whose names contain
                    // spaces; a plus sign is escaped first so that it is not decoded as a space.
                    filePath = URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new TelveTecException("获取包的物理路径出错！",e);
                }
                findClassesInPackageByFile(packageName, filePath, recursive, classes);
            } else if("jar".equals(protocol)) {

                System.out.println("jar类型的扫描");
                JarFile jar;
                try {
                    // The connection gives the whole jar, so all its entries are enumerated and
                    // filtered by the package prefix below.
                    jar = ((JarURLConnection)url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    findClassesInPackageByJar(packageName, entries, packageDirName, recursive, classes);
                } catch (IOException e) {
                    throw new TelveTecException("在扫描用户定义视图时从jar包获取文件出错！",e);
                }
            }
        }

        return classes;
    }

    /**
     * 以文件的形式来获取包下的所有Class
     * 寻找目标包内的所有类
     * @param packageName    包名
     * @param recursive    寻找规则（是不是直接目标下的class文件还是包括需要目标包下的包）
     * @param classes    class集合
     */
    private void findClassesInPackageByFile(String packageName, String packagePath, final boolean recursive, Set<Class<?>> classes) throws TelveTecException {
        File dir = new File(packagePath);
        if (!dir.exists() || !dir.isDirectory())
            return;
        File[] dirfiles = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Keeps subdirectories, for recursion, and .class files; all other files are
                // ignored.
                return (recursive && file.isDirectory()) || (file.getName().endsWith(".class"));
            }
        });
        for (File file : dirfiles) {
            if (file.isDirectory())
                findClassesInPackageByFile(packageName + "." + file.getName(),file.getAbsolutePath(), recursive, classes);
            else {
                // Drops the six characters of ".class", so "Foo.class" gives "Foo" and
                // "Foo$Bar.class" gives "Foo$Bar".
                String className = file.getName().substring(0, file.getName().length() - 6);
                try {
                    classes.add(Thread.currentThread().getContextClassLoader().loadClass(packageName + '.' + className));
                } catch (ClassNotFoundException e) {
                    // A single class that cannot be loaded aborts the whole scan.
                    throw new TelveTecException( "添加用户自定义视图类错误 找不到此类的.class文件！", e);
                }
            }
        }
    }

    /**
     * 在jar中以文件的形式来获取包下的所有Class
     */
    private void findClassesInPackageByJar(String packageName, Enumeration<JarEntry> entries, String packageDirName, final boolean recursive, Set<Class<?>> classes) throws TelveTecException {
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            // A leading slash is removed so the prefix test below can match.
            if (name.charAt(0) == '/') {
                name = name.substring(1);
            }
            // The trailing slash keeps a sibling package whose name begins with the same text, e.g.
            // "a/bc" for "a/b", from matching.
            if (name.startsWith(packageDirName + "/")) {
                int idx = name.lastIndexOf('/');
                if (idx != -1) {
                    // The package is taken from the entry's own directory: for "a/b/c/X.class"
                    // scanned under "a/b", packageName becomes "a.b.c".
                    packageName = name.substring(0, idx).replace('/', '.');
                }
                if ((idx != -1) || recursive) {
                    if (name.endsWith(".class") && !entry.isDirectory()) {
                        // Continuing that example, the name is cut from just after "a/b/c/" up to
                        // before ".class", giving "X".
                        String className = name.substring(packageName.length() + 1, name.length() - 6);
                        try {
                            // Class.forName, unlike loadClass in the directory branch, also
                            // initializes the class, running its static initializers during the
                            // scan.
                            classes.add(Class.forName(packageName + '.' + className));
                        } catch (ClassNotFoundException e) {
                            throw new TelveTecException("添加用户自定义视图类错误 找不到此类的.class文件！", e);
                        }
                    }
                }
            }
        }
    }

    public String getEasyEventPackagePath() {
        return EasyEventPackagePath;
    }

    /**
     * Takes effect on the next Build call.
     */
    public void setEasyEventPackagePath(String EasyEventPackagePath) {
        this.EasyEventPackagePath = EasyEventPackagePath;
    }
}
