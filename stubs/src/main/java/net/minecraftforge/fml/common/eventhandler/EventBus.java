// Stand-in for Forge's EventBus: calls each registered @SubscribeEvent method whose one
// parameter accepts the posted event, in the order they were registered.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private final List<Object> listeners = new ArrayList<>();
    private final List<Method> methods = new ArrayList<>();

    /**
     * A repeat registration adds the methods again here; Forge ignores it.
     */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1) {
                listeners.add(target);
                methods.add(method);
            }
        }
    }

    public void post(Object event) {
        for (int n = 0; n < methods.size(); n++) {
            if (methods.get(n).getParameterTypes()[0].isInstance(event)) {
                try {
                    methods.get(n).invoke(listeners.get(n), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
