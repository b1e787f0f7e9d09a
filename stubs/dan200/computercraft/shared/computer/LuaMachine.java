// Stand-in for ComputerCraft's Lua machine: runs a program on LuaJ with the fs, peripheral and turtle APIs.
package dan200.computercraft.shared.computer;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.MathLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;

import dan200.computercraft.api.ForgeComputerCraftAPI;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.turtle.TurtleCommandResult;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.shared.turtle.TurtleBlockEntity;

final class LuaMachine {
    private static final Map<String, Direction> SIDES = new LinkedHashMap<>();
    static {
        // These sides map to fixed world directions here, whereas ComputerCraft resolves front,
        // back, left and right relative to the computer's facing.
        SIDES.put("bottom", Direction.DOWN);
        SIDES.put("top", Direction.UP);
        SIDES.put("back", Direction.SOUTH);
        SIDES.put("front", Direction.NORTH);
        SIDES.put("right", Direction.EAST);
        SIDES.put("left", Direction.WEST);
    }

    private final ComputerBlockEntity owner;
    private final MemoryMount mount;

    LuaMachine(ComputerBlockEntity owner, MemoryMount mount) {
        this.owner = owner;
        this.mount = mount;
    }

    void run(String path) {
        // Only base, package, bit32, table, string and math are loaded, plus fs, peripheral and
        // turtle, and the program runs directly; ComputerCraft computers also provide os, term,
        // http and other APIs.
        Globals globals = new Globals();
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new MathLib());
        LoadState.install(globals);
        LuaC.install(globals);
        globals.set("fs", fs());
        globals.set("peripheral", peripheralApi());
        if (owner instanceof TurtleBlockEntity turtle)
            globals.set("turtle", turtleApi(turtle));
        try {
            if (mount.exists(path))
                globals.load(read(path), "@" + path).call();
        } catch (LuaError | IOException error) {
            LogUtils.getLogger().warn("Computer at {} stopped: {}", owner.m_58899_(), error.getMessage());
        }
    }

    private String read(String path) throws IOException {
        try (ReadableByteChannel channel = mount.openForRead(path)) {
            var out = new java.io.ByteArrayOutputStream();
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            while (channel.read(buffer) > 0) {
                out.write(buffer.array(), 0, buffer.position());
                buffer.clear();
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static LuaValue function(Function<Varargs, Varargs> body) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return body.apply(args);
            }
        };
    }

    private LuaTable fs() {
        LuaTable fs = new LuaTable();
        fs.set("open", function(args -> {
            String path = args.checkjstring(1);
            String mode = args.checkjstring(2).replace("b", "");
            try {
                // Only r and w are accepted once b is removed, whereas ComputerCraft's fs.open
                // also supports append mode.
                return mode.equals("r") ? readHandle(read(path)) : mode.equals("w") ? writeHandle(mount.openForWrite(path))
                        : LuaValue.error("Unsupported mode");
            } catch (IOException error) {
                return LuaValue.varargsOf(LuaValue.NIL, LuaValue.valueOf(error.getMessage()));
            }
        }));
        return fs;
    }

    private static LuaTable readHandle(String contents) {
        LuaTable handle = new LuaTable();
        int[] position = {0};
        // Read handles here offer only readAll and close, whereas ComputerCraft's handles also
        // provide readLine and read.
        handle.set("readAll", function(args -> {
            String rest = contents.substring(position[0]);
            position[0] = contents.length();
            return LuaValue.valueOf(rest);
        }));
        handle.set("close", function(args -> LuaValue.NONE));
        return handle;
    }

    private static LuaTable writeHandle(WritableByteChannel channel) {
        LuaTable handle = new LuaTable();
        Function<String, Varargs> write = text -> {
            try {
                channel.write(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
                return LuaValue.NONE;
            } catch (IOException error) {
                throw new LuaError(error.getMessage());
            }
        };
        handle.set("write", function(args -> write.apply(args.arg1().tojstring())));
        handle.set("close", function(args -> {
            try {
                channel.close();
                return LuaValue.NONE;
            } catch (IOException error) {
                throw new LuaError(error.getMessage());
            }
        }));
        return handle;
    }

    private IPeripheral peripheral(String side) {
        Direction direction = SIDES.get(side);
        if (direction == null || owner.m_58904_() == null)
            return null;
        LazyOptional<IPeripheral> found = ForgeComputerCraftAPI.peripheral(owner.m_58904_(),
                owner.m_58899_().m_121945_(direction), direction.m_122424_());
        return found.orElse(null);
    }

    private LuaTable peripheralApi() {
        LuaTable api = new LuaTable();
        // Only directly adjacent sides are listed, whereas ComputerCraft also includes peripherals
        // reached through wired modems.
        api.set("getNames", function(args -> {
            LuaTable names = new LuaTable();
            for (String side : SIDES.keySet())
                if (peripheral(side) != null)
                    names.set(names.length() + 1, LuaValue.valueOf(side));
            return names;
        }));
        api.set("getType", function(args -> {
            IPeripheral peripheral = peripheral(args.checkjstring(1));
            return peripheral == null ? LuaValue.NIL : LuaValue.valueOf(peripheral.getType());
        }));
        api.set("wrap", function(args -> {
            IPeripheral peripheral = peripheral(args.checkjstring(1));
            return peripheral == null ? LuaValue.NIL : wrap(peripheral);
        }));
        api.set("call", function(args -> {
            String side = args.checkjstring(1);
            IPeripheral peripheral = peripheral(side);
            if (peripheral == null)
                throw new LuaError("No peripheral attached");
            Method method = methods(peripheral).get(args.checkjstring(2));
            if (method == null)
                throw new LuaError("No such method " + args.checkjstring(2));
            return call(peripheral, method, args.subargs(3));
        }));
        api.set("find", function(args -> {
            String type = args.checkjstring(1);
            LuaValue filter = args.arg(2);
            List<LuaValue> found = new ArrayList<>();
            for (String side : SIDES.keySet()) {
                IPeripheral peripheral = peripheral(side);
                if (peripheral == null || !peripheral.getType().equals(type))
                    continue;
                LuaTable wrapped = wrap(peripheral);
                if (filter.isnil() || filter.call(LuaValue.valueOf(side), wrapped).toboolean())
                    found.add(wrapped);
            }
            return LuaValue.varargsOf(found.toArray(LuaValue[]::new));
        }));
        return api;
    }

    private static Map<String, Method> methods(IPeripheral peripheral) {
        Map<String, Method> methods = new LinkedHashMap<>();
        for (Method method : peripheral.getClass().getMethods()) {
            LuaFunction function = method.getAnnotation(LuaFunction.class);
            if (function == null)
                continue;
            if (function.value().length == 0)
                methods.put(method.getName(), method);
            for (String name : function.value())
                methods.put(name, method);
        }
        return methods;
    }

    private static LuaTable wrap(IPeripheral peripheral) {
        LuaTable table = new LuaTable();
        methods(peripheral).forEach((name, method) ->
                table.set(name, function(args -> call(peripheral, method, args))));
        return table;
    }

    private static Varargs call(IPeripheral peripheral, Method method, Varargs args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++)
            values[i] = argument(types[i], args, i + 1);
        Object result;
        try {
            result = method.invoke(peripheral, values);
        } catch (InvocationTargetException failure) {
            Throwable cause = failure.getCause();
            throw new LuaError(cause instanceof LuaException ? cause.getMessage() : "Java Exception Thrown: " + cause);
        } catch (IllegalAccessException failure) {
            throw new LuaError(failure.toString());
        }
        if (method.getReturnType() == void.class)
            return LuaValue.NONE;
        if (result instanceof Object[] many) {
            LuaValue[] converted = new LuaValue[many.length];
            for (int i = 0; i < many.length; i++)
                converted[i] = toLua(many[i]);
            return LuaValue.varargsOf(converted);
        }
        return toLua(result);
    }

    private static Object argument(Class<?> type, Varargs args, int index) {
        LuaValue value = args.arg(index);
        if (type == IArguments.class)
            return (IArguments) position -> toJava(args.arg(index + position));
        String expected = type == int.class || type == double.class ? "number" : type == boolean.class ? "boolean"
                : type == String.class ? "string" : Map.class.isAssignableFrom(type) ? "table" : null;
        if (expected != null && !value.typename().equals(expected))
            throw new LuaError("bad argument #" + index + " (" + expected + " expected, got " + value.typename() + ")");
        if (type == int.class)
            return (int) value.todouble();
        if (type == double.class)
            return value.todouble();
        if (type == boolean.class)
            return value.toboolean();
        return toJava(value);
    }

    private static Object toJava(LuaValue value) {
        if (value.isnil())
            return null;
        if (value.isboolean())
            return value.toboolean();
        if (value.type() == LuaValue.TNUMBER)
            return value.todouble();
        if (value.isstring())
            return value.tojstring();
        if (value.istable()) {
            Map<Object, Object> map = new LinkedHashMap<>();
            LuaValue key = LuaValue.NIL;
            while (true) {
                Varargs next = value.next(key);
                if ((key = next.arg1()).isnil())
                    break;
                map.put(toJava(key), toJava(next.arg(2)));
            }
            return map;
        }
        return null;
    }

    private static LuaValue toLua(Object value) {
        if (value == null)
            return LuaValue.NIL;
        if (value instanceof Boolean bool)
            return LuaValue.valueOf(bool);
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return LuaValue.valueOf(((Number) value).longValue());
        if (value instanceof Number number)
            return LuaValue.valueOf(number.doubleValue());
        if (value instanceof String || value instanceof Enum<?>)
            return LuaValue.valueOf(value.toString());
        LuaTable table = new LuaTable();
        if (value instanceof Map<?, ?> map)
            map.forEach((key, item) -> table.set(toLua(key), toLua(item)));
        else if (value instanceof Collection<?> list)
            list.forEach(item -> table.set(table.length() + 1, toLua(item)));
        else if (value instanceof Object[] array)
            for (Object item : array)
                table.set(table.length() + 1, toLua(item));
        else
            return LuaValue.NIL;
        return table;
    }

    /**
     * Only equipLeft, equipRight and dig exist here, and each runs at once; ComputerCraft queues
     * turtle commands and yields until they finish.
     */
    private static LuaTable turtleApi(TurtleBlockEntity turtle) {
        LuaTable api = new LuaTable();
        api.set("equipLeft", function(args -> result(turtle.equip(TurtleSide.LEFT))));
        api.set("equipRight", function(args -> result(turtle.equip(TurtleSide.RIGHT))));
        api.set("dig", function(args -> {
            String side = args.optjstring(1, null);
            return result(turtle.dig(side == null ? null : TurtleSide.valueOf(side.toUpperCase(java.util.Locale.ROOT))));
        }));
        return api;
    }

    private static Varargs result(TurtleCommandResult result) {
        return result.isSuccess() ? LuaValue.TRUE
                : LuaValue.varargsOf(LuaValue.FALSE, LuaValue.valueOf(result.getErrorMessage()));
    }
}
