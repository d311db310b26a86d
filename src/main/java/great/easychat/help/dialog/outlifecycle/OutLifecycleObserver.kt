package great.easychat.help.dialog.outlifecycle

/**
 * 扩展外部的生命周期
 * 比如依赖别的类的生命周期
 */

interface OutLifecycleObserver
