package unnamed;

import com.evtaren.app.rx.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A Disposable on an atomic flag, so a dispose on one thread is seen at once on the others.
 */
public class DefaultDisposable implements Disposable {
    
    public final AtomicBoolean disposed = new AtomicBoolean();
    
    @Override
    public boolean isDisposed() {
        return disposed.get();
    }
    
    @Override
    public void dispose() {
        // Nothing in this class clears the flag, so once set it stays set, and a second call
        // changes nothing.
        disposed.set(true);
    }
}
