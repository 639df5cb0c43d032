/*
 * Simulates boiler-driven room heating and cooling for each dimension. Boilers and radiators
 * register through track and heater, and entries not refreshed within 40 ticks are pruned. Every
 * 20th tick, tick walks each intact boiler's pipe graph to find radiators and resolves their
 * rooms, adding up to eight door-linked neighbours. It then works out wall, door and neighbour
 * heat flows and splits each room's demand across the boiler that feeds it, limited by power and
 * fuel. Finally it advances room temperatures and pushes the results to block states, diagnostics,
 * players and mob exposure effects. roomChanged only marks cached rooms stale, so rescans wait for
 * the next scan.
 */
package dev.meltenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import tc4revival.content.EssentiaTubeBlockEntity;

/**
 * 每20 tick扫描一次供热/散热管网和所有房间。房间以房间内最小坐标方块为稳定键。
 */
public final class HeatingSystem {
    /**
     * Per-level simulation state. Lookups use get, so only track, heater and tick create an entry.
     */
    private static final Map<ServerLevel, State> LEVELS = new WeakHashMap<>();
    // 按维度保存锅炉与散热器的最近登记时间、房间缓存和生物暴露状态；WeakHashMap 随维度卸载释放。
    private static final class State {
        Map<BlockPos,Long> furnaces=new HashMap<>(), heaters=new HashMap<>();
        Map<Long,Room> rooms=new HashMap<>();
        Map<LivingEntity,Exposure> exposures=new WeakHashMap<>();
    }
    /**
     * Links a mob to the room that applied its effect, the polarity (hot or cold) and the game
     * tick of its next damage.
     */
    private record Exposure(Room room, boolean hot, long nextDamage) {}
    /**
     * The effect lasts 25 ticks and is reapplied every 20-tick scan, so it stays on while exposure
     * continues and wears off soon after it stops. Damage comes every 40 ticks.
     */
    private static final int EXPOSURE_DAMAGE_TICKS=40, EXPOSURE_EFFECT_TICKS=25;
    /**
     * Cached room. key is the smallest packed cell position; scanned is the tick of the last
     * geometry scan and last is the tick the room was last rebuilt. area is a heat-conducting
     * weight and leak multiplies it. sign is +1 for heating and -1 for cooling. loss, passive,
     * delivered and doorLoss are per-scan heat flows.
     */
    private static final class Room {
        RoomHeating.Room scan; AABB bounds; long key,scanned,last; double sign,temp,outside,area,leak,target,need,delivered,loss,passive,doorLoss;
        boolean openOutside, active; List<HeatEntity> heaters=new ArrayList<>();
    }
    /**
     * graph maps each packed pipe cell to its linked cells. roots are the cells next to the
     * boiler's ports, and routes are the paths HeatTransport computed from them.
     */
    private record Network(HeatEntity source,Map<Long,Set<Long>> graph,Map<Long,HeatTransport.Route> routes,Set<Long> roots){}
    /**
     * heat is the radiator's share of its room's demand, capped at the boiler's power limit.
     */
    private record Demand(HeatEntity device,Room room,double heat,double retention){}

    /**
     * Drops state for every level, including room caches and mob exposures.
     */
    public static void clear(){LEVELS.clear();}

    /** 房间影响范围内的建筑变化只需请求重新识别；真正的读取仍放在服务器 tick。 */
    static void roomChanged(ServerLevel level,BlockPos pos){
        State state=LEVELS.get(level);
        if(state==null)return;
        for(Room room:state.rooms.values()){
            // A position counts if it is a room cell or touches one on any of its six faces.
            boolean affected=room.scan.cells().contains(pos)||java.util.Arrays.stream(Direction.values()).anyMatch(direction->room.scan.cells().contains(pos.m_121945_(direction)));
            // Backdating scanned by 100 ticks makes the cache check in room() fail, so the room is
            // rescanned on its next use.
            if(affected)room.scanned=level.m_46467_()-100L;
        }
    }
    private static State state(ServerLevel level) { return LEVELS.computeIfAbsent(level,key -> new State()); }
    /**
     * Refreshes a boiler's timestamp. tick drops boilers whose timestamp is more than 40 ticks
     * old, so the boiler must call this regularly.
     */
    public static void track(ServerLevel level,HeatEntity entity){state(level).furnaces.put(entity.m_58899_(),level.m_46467_());}
    /**
     * Records a radiator position with the same 40-tick expiry. tick also refreshes radiators it
     * reaches through a boiler's pipes.
     */
    public static void heater(ServerLevel level,HeatEntity entity){state(level).heaters.put(entity.m_58899_(),level.m_46467_());}

    /**
     * Returns a text readout for the room holding pos, but only if that room was rebuilt in the
     * latest scan (within 20 ticks). Otherwise it returns the fallback text.
     */
    static String roomTemperature(ServerLevel level,BlockPos pos) {
        State state=LEVELS.get(level);
        if(state!=null&&RoomHeating.covered(level,pos))for(Room room:state.rooms.values())
            if(room.active&&room.last>=level.m_46467_()-20L&&room.scan.cells().contains(pos))
                return String.format(java.util.Locale.ROOT,"室温 %.1f℃，直接供热 %.3f，邻室传入 %.3f",room.temp,room.delivered,room.passive);
        return "未纳入当前供暖范围";
    }
    /** 供散热器感知体感使用的实测室温。 */
    public static OptionalDouble actualRoomTemperature(ServerLevel level,BlockPos pos){
        // 只接受最近 40 tick 内仍处于活动状态的房间结果。
        State state=LEVELS.get(level);
        // The covered check comes first, so positions under open sky never match a room.
        if(state!=null&&RoomHeating.covered(level,pos))
            for(Room room:state.rooms.values())if(room.active&&level.m_46467_()-room.last<=40L&&room.scan.cells().contains(pos))
                return OptionalDouble.of(room.temp);
        // Empty when no active, recent room holds the position, so callers must handle the missing
        // value.
        return OptionalDouble.empty();
    }

    /** 带符号的热损失：房间比参照温度高时为正（向外散热），低时为负。 */
    private static double signedLoss(double temp,double outside,double area,double leak) { return (temp-outside)*area/3520.0*leak; }
    /**
     * Breadth-first walk from the pipes touching the four port positions of the boiler. Cells that
     * belong to a boiler are never linked, so one boiler's walk does not run through another
     * boiler.
     */
    private static Network network(ServerLevel level,HeatEntity entity) {
        Map<Long,Set<Long>> graph=new HashMap<>(); Set<Long> roots=new HashSet<>(); ArrayDeque<BlockPos> queue=new ArrayDeque<>();
        Direction facing=entity.m_58900_().m_61143_(BoilerBlock.FACING);
        BlockPos center=entity.m_58899_();
        // Each port block is checked on all six faces, and each connected neighbour becomes a root
        // and a starting cell for the walk.
        for(int[] off:new int[][]{{0,1,1},{2,1,1},{1,2,1},{1,0,1}}){BlockPos p=BoilerStructure.at(center,facing,off[0],off[1],off[2]);for(Direction dir:Direction.values())if(BoilerStructure.port(level.m_8055_(p),dir)&&HeatNetwork.connected(level,p,dir)){roots.add(p.m_121945_(dir).m_121878_());queue.add(p.m_121945_(dir));}}
        // At 512 visited cells the walk gives up and returns an empty network with the oversize
        // diagnostic. tick later reads that text to set status 6.
        while(!queue.isEmpty()){BlockPos pipe=queue.remove();long id=pipe.m_121878_();if(graph.containsKey(id))continue;if(graph.size()>=512){entity.diagnostic="管网超过512格，请拆分供暖系统";return new Network(entity,Map.of(),Map.of(),Set.of());}Set<Long> links=new HashSet<>();graph.put(id,links);for(Direction dir:Direction.values())if(HeatNetwork.connected(level,pipe,dir)){BlockPos next=pipe.m_121945_(dir);if(level.m_8055_(next).m_60734_() instanceof BoilerBlock)continue;links.add(next.m_121878_());if(!graph.containsKey(next.m_121878_()))queue.add(next);}}
        // Route cost counts a cell as exposed (1) when it is an uninsulated pipe whose column
        // heightmap is no higher than one above the pipe, meaning open sky. Every other cell costs
        // 0.
        Map<Long,HeatTransport.Route> routes=HeatTransport.routes(graph,roots,cell->{BlockPos pos=BlockPos.m_122022_(cell);return HeatNetwork.pipe(level.m_8055_(pos))&&!NativeHeatTube.insulated(level,pos)&&level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,pos.m_123341_(),pos.m_123343_())<=pos.m_123342_()+1?1:0;});
        return new Network(entity,graph,routes,roots);
    }
    private static Room room(ServerLevel level,State state,HeatEntity entity,long now,List<Room> rebuilt) { return room(level,state,entity.m_58899_(),entity,now,rebuilt); }
    /**
     * Resolves the room at pos in three steps: a room already rebuilt this scan, then a cached
     * room scanned within the last 100 ticks, then a fresh scan. A null entity means a neighbour
     * room being probed without a radiator.
     */
    private static Room room(ServerLevel level,State state,BlockPos pos,HeatEntity entity,long now,List<Room> rebuilt) {
        // When a room is reached a second time in the same scan, the radiator joins that room's
        // heater list instead of being rebuilt.
        for(Room r:rebuilt)if(r.scan.cells().contains(pos)){if(entity!=null)r.heaters.add(entity);return r;}
        Room room=state.rooms.values().stream().filter(r->now-r.scanned<100L&&r.scan.cells().contains(pos)).findFirst().orElse(null);
        // A rescan reuses the Room stored under the same minimum-cell key, so temperature and
        // history survive geometry changes. The bounds box gets +1 on the maximum corner so it
        // covers whole blocks.
        if(room==null){RoomHeating.Room scan=RoomHeating.scan(level,pos);long key=scan.cells().stream().mapToLong(BlockPos::m_121878_).min().orElse(pos.m_121878_());room=state.rooms.get(key);if(room==null)room=new Room();room.scan=scan;room.key=key;room.scanned=now;state.rooms.put(key,room);room.bounds=net.minecraft.world.level.levelgen.structure.BoundingBox.m_162378_(scan.cells()).map(b->new AABB(b.m_162395_(),b.m_162396_(),b.m_162398_(),b.m_162399_()+1,b.m_162400_()+1,b.m_162401_()+1)).orElse(null);
        // Boundary faces of covered cells add to area with a weight of 1, or 1.6 or 1.4 for the
        // tagged, bar, door and trapdoor blocks. A face counts as an opening when its neighbour is
        // unloaded or does not block. It also counts as an open structural face when that
        // neighbour is loaded but uncovered.
        double area=0;double openings=0,openStructural=0;for(BlockPos cell:scan.cells())if(RoomHeating.covered(level,cell))for(Direction dir:Direction.values()){if(scan.cells().contains(cell.m_121945_(dir))&&RoomHeating.covered(level,cell.m_121945_(dir)))continue;double resistance=1;if(HeatNetwork.ready(level,cell.m_121945_(dir))){BlockState s=level.m_8055_(cell.m_121945_(dir));if(s.m_204336_(BlockTags.f_13049_)||s.m_60734_() instanceof IronBarsBlock)resistance=1.6;else if(s.m_60734_() instanceof DoorBlock||s.m_60734_() instanceof TrapDoorBlock)resistance=1.4;}area+=resistance;if(!HeatNetwork.ready(level,cell.m_121945_(dir))||!RoomHeating.blocked(level,cell.m_121945_(dir),dir.m_122424_())){openings++;if(HeatNetwork.ready(level,cell.m_121945_(dir))&&!RoomHeating.covered(level,cell.m_121945_(dir)))openStructural++;}}
        // 外表面按 0.28 折算，另加按容积计的部分和通向露天开口的附加值。
        room.area=Math.max(20,area*0.28)+scan.cells().size()*0.12+openStructural*90;room.leak=scan.sealed()?1:1+Math.min(1,openings*6/room.area);if(room.last==0)room.temp=entity!=null&&Double.isFinite(entity.roomTemperature)?entity.roomTemperature:outdoor(level,pos);}
        // Example for the area formula: 100 weighted faces, 50 cells and no open structural faces
        // give max(20, 28) + 6 = 34. With 2 openings, an unsealed room gets a leak of 1 + 12/34 ≈
        // 1.35. Temperature is set only once, when last is 0.
        if(entity==null&&!shelteredNeighbor(level,pos,room.scan)){if(room.last==0)room.last=now;return null;}room.active=true;room.heaters.clear();if(entity!=null)room.heaters.add(entity);room.target=5;room.need=0;room.delivered=0;room.last=now;room.outside=outdoor(level,pos);rebuilt.add(room);return room;
    }

    /**
     * Decides whether a neighbour room with no radiator of its own is indoors enough to simulate.
     */
    private static boolean shelteredNeighbor(ServerLevel level,BlockPos pos,RoomHeating.Room room){
        // 没有散热器的邻室只有在扫描完整且起点被覆盖时才计入。
        if(!room.complete()||!RoomHeating.covered(level,pos))return false;
        // 未封闭时，露天格不得超过 8 个，且不超过总格数的五分之一。
        if(room.sealed())return true;
        // Counting stops at 9, because any count above 8 fails anyway. Example: 8 open cells in a
        // 40-cell room passes, since 8*5 = 40.
        long open=room.cells().stream().filter(cell->!RoomHeating.covered(level,cell)).limit(9).count();
        return open<=8&&open*5<=room.cells().size();
    }

    /** 沿门洞识别相邻的室内房间（最多 8 个），使热量可经门在房间之间传递。 */
    private static void discoverAdjacentRooms(ServerLevel level,State state,List<Room> rebuilt,long now){
        // seen stops the same cell beyond a door from being probed twice. quota counts every
        // probe, including ones where room() returns null.
        HashSet<BlockPos> seen=new HashSet<>();int quota=8;
        // 复制列表：内层加入新房间后，外层迭代器不得失效。
        for(Room source:List.copyOf(rebuilt))for(BlockPos cell:source.scan.cells())for(Direction dir:Direction.Plane.HORIZONTAL){
            // Only horizontal faces whose loaded neighbour is a door boundary lead to another
            // room.
            BlockPos gap=cell.m_121945_(dir);if(!HeatNetwork.ready(level,gap)||!RoomHeating.doorBoundary(level,gap,dir))continue;
            BlockPos beyond=gap.m_121945_(dir);
            // The heightmap test requires the cell beyond the door to be roofed, and cells already
            // in a rebuilt room are skipped.
            if(seen.add(beyond)&&HeatNetwork.ready(level,beyond)&&!RoomHeating.blocked(level,beyond,dir.m_122424_())
                &&level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,beyond.m_123341_(),beyond.m_123343_())>beyond.m_123342_()+1
                &&!rebuilt.stream().anyMatch(room->room.scan.cells().contains(beyond))){
                room(level,state,beyond,null,now,rebuilt);if(--quota==0)return;
            }
        }
    }

    /**
     * Falls back to -20 when the sample cell is not loaded or WinterAir returns a non-finite
     * value. Otherwise the value is clamped to [-150, 150].
     */
    private static double outdoor(ServerLevel level,BlockPos pos){
        // 在该列高度图顶面上方两格采样室外温度。
        int top=level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,pos.m_123341_(),pos.m_123343_());
        // The sample height is capped at one below the bound returned by m_151558_.
        BlockPos sample=new BlockPos(pos.m_123341_(),Math.min(level.m_151558_()-1,top+2),pos.m_123343_());
        if(!HeatNetwork.ready(level,sample))return -20;
        double value=WinterAir.outdoor(level,sample);
        return Double.isFinite(value)?Math.max(-150,Math.min(150,value)):-20;
    }
    public static void tick(ServerLevel level) {
        // The whole simulation runs only on ticks divisible by 20.
        if(level.m_46467_() % 20L!= 0)return;
        // Boilers that stopped registering, are unloaded, or no longer hold a HeatEntity are
        // dropped. Radiators get the same test at the next step but must still be a RadiatorBlock.
        long now=level.m_46467_();State sys=state(level);sys.furnaces.entrySet().removeIf(e->now-e.getValue()>40L||!HeatNetwork.ready(level,e.getKey())||!(level.m_7702_(e.getKey())instanceof HeatEntity));
        sys.heaters.entrySet().removeIf(e->now-e.getValue()>40L||!HeatNetwork.ready(level,e.getKey())||!(level.m_8055_(e.getKey()).m_60734_()instanceof RadiatorBlock));
        // Rooms not rebuilt for 1200 ticks are forgotten. All survivors are marked inactive, so
        // only rooms rebuilt in this scan count as active.
        sys.rooms.values().removeIf(r->now-r.last>1200L);for(Room room:sys.rooms.values())room.active=false;
        List<Network> networks=new ArrayList<>();
        // A boiler whose structure is broken gets no network. Its rates and heat are zeroed, its
        // status is set to 6, and its warmth decays.
        for(BlockPos key:sys.furnaces.keySet())if(level.m_7702_(key)instanceof HeatEntity entity)if(BoilerStructure.intact(level,entity))networks.add(network(level,entity));else{entity.consumptionRate=0;entity.meanRate=0;entity.baseRate=0;entity.actualHeat=0;entity.status=6;entity.warmth=HeatSupplyPolicy.advance(entity.warmth,0);entity.sync();}
        // Boilers that are enabled and have fuel sort first, then by packed position. Because of
        // putIfAbsent, a radiator reachable from several boilers is bound to the first one.
        // Radiators are then handled in TreeSet order, which keeps room membership and heater
        // order stable.
        networks.sort(java.util.Comparator.comparingInt((Network n)->n.source.enabled&&n.source.energy>0?0:1).thenComparingLong(n->n.source.m_58899_().m_121878_()));Map<BlockPos,Network> heaters=new HashMap<>();for(Network n:networks)for(Long id:n.graph.keySet()){BlockPos foot=BlockPos.m_122022_(id);if(level.m_8055_(foot).m_60734_()instanceof HeaterBaseBlock&&level.m_8055_(foot.m_7494_()).m_60734_()instanceof RadiatorBlock){heaters.putIfAbsent(foot.m_7494_(),n);sys.heaters.put(foot.m_7494_(),now);}}List<Room> rebuilt=new ArrayList<>();Map<BlockPos,Room> direct=new HashMap<>();for(BlockPos pos:new TreeSet<>(sys.heaters.keySet())){if(level.m_7702_(pos)instanceof HeatEntity entity){direct.put(pos,room(level,sys,entity,now,rebuilt));entity.source=heaters.containsKey(pos)?heaters.get(pos).source.m_58899_():null;entity.localRate=0;entity.actualHeat=0;entity.requestedHeat=0;entity.status=0;}}
        discoverAdjacentRooms(level,sys,rebuilt,now);
        // Loss starts as if every face of the room leaks to the outside. The face loop below then
        // corrects faces that border other rooms.
        for(Room room:rebuilt){room.passive=0;room.doorLoss=0;room.openOutside=false;room.loss=signedLoss(room.temp,room.outside,room.area,room.leak);}
        Map<Room,Map<Room,Boolean>> doors=new HashMap<>();
        // For each blocking boundary face: if another rebuilt room lies beyond, the outside share
        // of that face is removed. A door then records whether it is open; other barriers pass
        // heat directly, with leak 8 when open and 1 when not. With no room beyond, an open face
        // leaks to the outside with leak 8 under open sky or 2 under a roof.
        for(Room room:rebuilt)for(BlockPos cell:room.scan.cells())for(Direction dir:Direction.values()){BlockPos barrier=cell.m_121945_(dir);if(room.scan.cells().contains(barrier)||!HeatNetwork.ready(level,barrier)||!RoomHeating.blocked(level,barrier,dir.m_122424_()))continue;BlockPos beyond=barrier.m_121945_(dir);Room neighbor=null;for(Room candidate:rebuilt)if(candidate!=room&&candidate.scan.cells().contains(beyond)){neighbor=candidate;break;}boolean open=RoomHeating.openBoundary(level,barrier,dir);if(neighbor!=null){room.loss-=signedLoss(room.temp,room.outside,1,room.leak);if(RoomHeating.doorBoundary(level,barrier,dir)){boolean opening=level.m_8055_(barrier).m_61143_(BlockStateProperties.f_61446_);doors.computeIfAbsent(room,k->new HashMap<>()).merge(neighbor,opening,(a,b)->a||b);}else{double transfer=signedLoss(room.temp,neighbor.temp,1,open?8:1);room.loss+=transfer;neighbor.passive+=transfer;}}else if(open&&HeatNetwork.ready(level,beyond)&&!RoomHeating.blocked(level,beyond,dir.m_122424_())){boolean isOutdoor=level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,beyond.m_123341_(),beyond.m_123343_())<=beyond.m_123342_()+1;room.openOutside|=isOutdoor;room.loss+=signedLoss(room.temp,room.outside,1,isOutdoor?8:2);}}
        // Both rooms record a shared door while scanning their own faces, so each direction is
        // exchanged separately. The exchange counts as loss for one room and as passive gain for
        // the other.
        for(var door:doors.entrySet())for(var neighbor:door.getValue().entrySet()){double exchange=HeatingPolicy.doorExchange(door.getKey().temp,neighbor.getKey().temp,neighbor.getValue());door.getKey().doorLoss+=exchange;door.getKey().loss+=exchange;neighbor.getKey().passive+=exchange;}
        // 每个房间的需求平均分给其中可用的散热器，单台请求不超过锅炉功率上限；
        // 同一锅炉下的所有需求共用该锅炉的功率与燃料。
        Map<Network,List<Demand>> demands=new LinkedHashMap<>();for(Network network:networks)demands.put(network,new ArrayList<>());
        // Only radiators that are enabled and bound to an enabled, fuelled boiler count. Their
        // highest target sets the room target, or 22 when there are none. Incomplete scans ask for
        // nothing. need is split evenly between the radiators, and each share is capped at the
        // boiler's power limit.
        for(Room room:rebuilt){List<HeatEntity> active=room.heaters.stream().filter(h->h.enabled&&heaters.containsKey(h.m_58899_())&&heaters.get(h.m_58899_()).source.enabled&&heaters.get(h.m_58899_()).source.energy>0).toList();room.target=active.stream().mapToDouble(h->h.targetTemperature).max().orElse(22);double want=active.isEmpty()||!room.scan.complete()?0:ClimatePolicy.roomDemand(room.temp,room.target,room.loss,room.passive,room.scan.cells().size());room.sign=want<0?-1:1;room.need=Math.abs(want);double each=room.need/Math.max(1,active.size());for(HeatEntity entity:active){Network network=heaters.get(entity.m_58899_());var route=network.routes.get(entity.m_58899_().m_7495_().m_121878_());double retention=HeatTransport.retention(route==null?0:route.exposed());double limit=Math.min(network.source.powerLimit(),each);entity.requestedHeat=each;entity.source=network.source.m_58899_();demands.get(network).add(new Demand(entity,room,limit,Math.max(.01,retention)));}}
        // A boiler whose block entity was replaced or whose structure broke since the network was
        // built is skipped. requested collects the pipe cell under each radiator that asked for
        // heat.
        for(Network network:networks){HeatEntity source=network.source;if(level.m_7702_(source.m_58899_())!=source||!BoilerStructure.intact(level,source))continue;List<Demand> items=demands.get(network);double need=items.stream().mapToDouble(i->i.heat).sum();double pipes=0;Set<Long> requested=new HashSet<>();for(Demand item:items)if(item.heat>0)requested.add(item.device.m_58899_().m_7495_().m_121878_());Map<Room,Double> nativeHeated=new HashMap<>();
        // Pipe losses use the average target and average outside temperature of the rooms served,
        // or 22 and -20 when there are none.
        double regionTemp=items.stream().mapToDouble(i->i.room.target).average().orElse(22);double outdoor=items.stream().mapToDouble(i->i.room.outside).average().orElse(-20);
        // Each uninsulated pipe on a used route loses 0.015·|Δ|/32 under open sky, for example
        // 0.015 at 22 versus -10. Inside a rebuilt room it loses 0.005·|Δ|/32, which is credited
        // to that room as heat. Other pipes cost nothing.
        for(long used:HeatTransport.usedRoutes(network.routes,requested)){BlockPos pipePos=BlockPos.m_122022_(used);if(HeatNetwork.pipe(level.m_8055_(pipePos))&&!NativeHeatTube.insulated(level,pipePos)){boolean exposed=level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,pipePos.m_123341_(),pipePos.m_123343_())<=pipePos.m_123342_()+1;Room holder=null;if(!exposed)for(Room room:rebuilt)if(room.scan.cells().contains(pipePos)){holder=room;break;}double heat;if(exposed)heat=.015*Math.abs(regionTemp-outdoor)/32;else if(holder!=null)heat=.005*Math.abs(regionTemp-holder.temp)/32;else continue;pipes+=heat;if(holder!=null)nativeHeated.merge(holder,heat,Double::sum);}}
        // scale is the fraction of demand the boiler can meet this scan. When the fuel left after
        // debt drops below 1/300 of a unit, energy and debt are both zeroed.
        double demand=need+pipes;double rating=source.rating();double ceiling=source.powerLimit();double scale=source.enabled?HeatingPolicy.scale(demand,ceiling,source.energy,source.fuelDebt,rating):0;double heat=demand*scale;double rate=HeatingPolicy.fuelRate(heat,rating);if(source.enabled&&demand>0&&source.energy>0&&source.energy-source.fuelDebt<1/300.0){source.energy=0;source.fuelDebt=0;}
        // meanRate is an exponential average with weight 0.1 that starts from the first nonzero
        // rate and resets to 0 when idle. fuelDebt grows by rate/60 per scan. Whole units are
        // taken from energy, and the 1e-9 tolerance lets a debt like 0.9999999999 count as 1.
        source.totalDemand=demand;source.actualHeat=heat;source.consumptionRate=rate;source.meanRate=rate>0?source.meanRate>0?source.meanRate+(rate-source.meanRate)*0.1:rate:0;source.baseRate=heat>0?0.2:0;source.connectedDevices=items.size();source.rooms=(int)items.stream().map(i->i.room.key).distinct().count();source.fuelDebt+=rate/60.0;int fuel=(int)Math.floor(source.fuelDebt+1.0E-9);if(fuel>0){int taken=Math.min(source.energy,fuel);source.energy-=taken;source.fuelDebt=Math.max(0,source.fuelDebt-taken);}
        // Status order: 6 for an oversized network, 1 disabled, 2 out of fuel, 3 no demand, 5
        // supply scaled below demand, 4 fully supplied. connectedDevices is overwritten with the
        // number of radiators bound to this network.
        for(var entry:nativeHeated.entrySet())entry.getKey().delivered+=entry.getValue()*scale;source.instability=HeatingPolicy.instability(heat,rating,source.instability,source.overload);source.warmth=HeatSupplyPolicy.advance(source.warmth,heat>0?80f:0f);source.connectedDevices=(int)heaters.values().stream().filter(n->n==network).count();source.status=network.graph.isEmpty()&&source.diagnostic.startsWith("管网超过")?6:!source.enabled?1:source.energy==0?2:demand<=0?3:scale<0.999?5:4;
        // Every status but 6 replaces the diagnostic with this scan's values; status 6 keeps the oversized text.
        if(source.status!=6)source.diagnostic=String.format(java.util.Locale.ROOT,"需求 %.3f，实际供热 %.3f，源质消耗 %.3f，设备 %d，房间 %d；状态 %d",demand,heat,rate,source.connectedDevices,source.rooms,source.status);
        // Each radiator gets its scaled share. localRate is its share of fuel use, in proportion
        // to its request, and the boiler's fuel and stability values are copied onto it.
        for(Demand item:items){double actual=item.heat*scale;item.room.delivered+=actual;HeatEntity entity=item.device;entity.actualHeat=actual;entity.cooling= item.room.sign<0;    entity.localRate=need>0?rate*item.heat/need:0;entity.consumptionRate=rate;entity.baseRate=source.baseRate;entity.instability=source.instability;entity.overload=source.overload;entity.energy=source.energy;entity.fuelDebt=source.fuelDebt;entity.status=!entity.enabled?1:source.status;entity.heat((float)actual,now+30L);}
        // Instability of 100 or more ruptures the boiler instead of syncing it.
        visual(level,network,heat>0);if(source.instability>=100)BoilerStructure.rupture(level,source);else source.sync();}
        // k is the room's loss per degree, or the plain conductance when the room is within 0.1 of
        // outside. Example: loss 2 at a difference of 20 gives k = 0.1, so a supply of 3 settles
        // 30 above outside. For cooling a sealed room above max(26, target), each scan closes at
        // least 75% of the gap.
        for(Room room:rebuilt){double diff=room.temp-room.outside;double k=Math.abs(diff)>.1?Math.abs(room.loss/diff):signedLoss(1,0,room.area,room.leak);double asymptote=room.outside+(room.sign*room.delivered+room.passive)/Math.max(.001,k);double next=ClimatePolicy.moveRoom(room.temp,room.outside,room.sign*room.delivered+room.passive,room.loss,room.scan.cells().size());boolean sealed=room.scan.sealed()&&!room.openOutside;boolean heated=room.delivered>.001;room.temp=room.sign>0?HeatingPolicy.comfortWarmup(room.temp,next,room.target,asymptote,sealed,heated):room.sign<0&&sealed&&heated&&room.temp>Math.max(26,room.target)&&asymptote<=Math.max(26,room.target)?Math.min(next,room.temp+(Math.max(26,room.target)-room.temp)*0.75):next;
            // Results are written only to radiators whose block entity and radiator block are
            // still in place.
            for(HeatEntity entity:room.heaters){if(level.m_7702_(entity.m_58899_())==entity&&level.m_8055_(entity.m_58899_()).m_60734_()instanceof RadiatorBlock){entity.sharedTarget=room.target;entity.sustainableTemperature=asymptote;entity.roomTemperature=room.temp;entity.outdoorTemperature=room.outside;entity.roomVolume=room.scan.cells().size();entity.roomSealed=room.scan.sealed()&&!room.openOutside;
                // Radiator status order: 6 incomplete room, 1 radiator or boiler disabled, 0
                // unbound, 2 boiler out of fuel with nothing delivered, 3 on target within 0.5 or
                // no need, 5 supply not covering loss, then 7 when cooling or 4 when heating.
                if(!room.scan.complete())entity.status=6;                else if(!entity.enabled)entity.status=1;else if(entity.source==null)entity.status=0;else if(!heaters.get(entity.m_58899_()).source.enabled)entity.status=1;else if(heaters.get(entity.m_58899_()).source.energy==0&&room.delivered<=.001)entity.status=2;else if(room.need<=.001||Math.abs(room.temp-room.target)<=.5)entity.status=3;else if(room.delivered+room.sign*room.passive<=room.sign*room.loss+.001)entity.status=5;else entity.status=room.sign<0?7:4;
                entity.diagnostic=String.format(java.util.Locale.ROOT,"房间 %d 格，室温 %.1f / 目标 %.1f℃，室外 %.1f℃；需求 %.3f，散热 %.3f（门传出 %.3f），实际供热 %.3f，本机 %.3f / 请求 %.3f；%s",entity.roomVolume,room.temp,room.target,room.outside,room.need,Math.max(0,room.loss-room.passive),room.doorLoss,room.delivered,entity.actualHeat,entity.requestedHeat,entity.roomSealed?"封闭":"有开口");entity.sync();
                // HOT shows any real output, and COLD additionally requires cooling mode. The
                // block state is rewritten only when one of them differs.
                boolean hot=entity.actualHeat>.001,cold=hot&&entity.cooling;BlockState s=entity.m_58900_();if(s.m_61143_(RadiatorBlock.HOT)!=hot||s.m_61143_(RadiatorBlock.COLD)!=cold){level.m_7731_(entity.m_58899_(),s.m_61124_(RadiatorBlock.HOT,hot).m_61124_(RadiatorBlock.COLD,cold),2);}RadiatorItems.tick(level,entity,hot,cold);}}
            // Players standing on a covered cell of a complete room get its temperature. Warmth is
            // refreshed only in heating mode with a target of at least 16, and only if the room is
            // sealed and heated or is at least 16 and at least 4 above outside.
            if(room.scan.complete()){for(ServerPlayer player:level.m_6907_()){if(room.scan.cells().contains(player.m_20183_())&&RoomHeating.covered(level,player.m_20183_())){BodyClimate.room(player,room.temp);if(room.sign>0&&room.target>=16&&(sealed&&heated||room.temp>=16&&room.temp-room.outside>=4))ColdSweatCompat.refreshWarmth(player);}}
            refreshExposure(level,sys,room,now);}
        }
    }

    /**
     * Applies the effect for the room's temperature to non-player mobs inside, removing the
     * opposite effect first. An instance with a different amplifier is removed before re-adding,
     * so the stage follows the room. The exposure is recorded only if the effect is present
     * afterwards, and an unchanged polarity keeps its damage schedule.
     */
    private static void refreshExposure(ServerLevel level,State state,Room room,long now){int intensity=ClimatePolicy.roomExposure(room.temp);if(intensity==0||room.bounds==null||room.heaters.isEmpty())return;boolean hot=intensity>0;var active=hot?ThermalContent.SCORCHBREATH.get():ThermalContent.FROSTBITE.get();var opposite=hot?ThermalContent.FROSTBITE.get():ThermalContent.SCORCHBREATH.get();int amplifier=Math.abs(intensity)-1;for(LivingEntity entity:level.m_6443_(LivingEntity.class,room.bounds,e->!(e instanceof Player)&&RoomTemperatureEffect.affects(e,hot)&&room.scan.cells().contains(e.m_20183_())&&RoomHeating.covered(level,e.m_20183_()))){Exposure previous=state.exposures.get(entity);long next=previous!= null&&previous.hot()==hot?previous.nextDamage():now+EXPOSURE_DAMAGE_TICKS;entity.m_21195_(opposite);MobEffectInstance current=entity.m_21124_(active);if(current!=null&&current.m_19564_()!=amplifier)entity.m_21195_(active);entity.m_7292_(new MobEffectInstance(active,EXPOSURE_EFFECT_TICKS,amplifier,false,false,true));if(entity.m_21023_(active))state.exposures.put(entity,new Exposure(room,hot,next));}}

    /**
     * Returns 0 unless the mob is still affected and still stands on a covered cell of an active,
     * complete room that has radiators. It also returns 0 unless the room's exposure sign matches
     * the recorded polarity. Otherwise it returns the stage size.
     */
    private static int exposureStage(ServerLevel level,LivingEntity entity,Exposure exposure){if(exposure==null||!RoomTemperatureEffect.affects(entity,exposure.hot()))return 0;Room room=exposure.room();BlockPos pos=entity.m_20183_();if(!room.active||room.heaters.isEmpty()||!room.scan.complete()||!room.scan.cells().contains(pos)||!RoomHeating.covered(level,pos))return 0;int intensity=ClimatePolicy.roomExposure(room.temp);return (exposure.hot()?intensity:-intensity)>0?Math.abs(intensity):0;}
    /**
     * All three must hold: a matching record, a nonzero stage, and the effect itself still active.
     */
    static boolean hasExposure(ServerLevel level,LivingEntity entity,boolean hot){State state=LEVELS.get(level);Exposure exposure=state==null?null:state.exposures.get(entity);return exposure!= null&&exposure.hot()==hot&&exposureStage(level,entity,exposure)>0&&entity.m_21023_(hot?ThermalContent.SCORCHBREATH.get():ThermalContent.FROSTBITE.get());}
    /**
     * The record is dropped once the stage falls to 0. Otherwise the mob takes damage equal to the
     * stage, from one of two sources chosen by polarity, and the next hit is scheduled 40 ticks
     * later.
     */
    static void tickExposure(ServerLevel level,LivingEntity entity,boolean hot){State state=LEVELS.get(level);if(state==null)return;Exposure exposure=state.exposures.get(entity);if(exposure==null||exposure.hot()!=hot)return;int stage=exposureStage(level,entity,exposure);if(stage==0){state.exposures.remove(entity);return;}long now=level.m_46467_();if(now<exposure.nextDamage())return;state.exposures.put(entity,new Exposure(exposure.room(),hot,now+EXPOSURE_DAMAGE_TICKS));entity.m_6469_(hot?level.m_269111_().m_269047_():level.m_269111_().m_269109_(),stage);}

    /** 更新热管压力、锅炉沸腾声、过载时的热管异响，以及锅炉 3×3×3 方块的 HOT/GLOW 状态。 */
    private static void visual(ServerLevel level,Network network,boolean heated){
        // ventsLeft lets at most 12 tubes vent during pressure updates. The other tubes are still
        // updated, but without permission to vent.
        HeatEntity source=network.source;int ventsLeft=12;
        if(heated)for(Long id:network.graph.keySet())if(level.m_7702_(BlockPos.m_122022_(id))instanceof EssentiaTubeBlockEntity tube&&NativeHeatTube.pressure(level,tube,ventsLeft>0))ventsLeft--;
        // The simmer sound repeats every 60 to 80 ticks while heating, at a volume of 0.09–0.12
        // and a pitch of 0.88–0.98.
        if(heated&&level.m_46467_()>=source.nextSimmerTick){source.nextSimmerTick=level.m_46467_()+60+level.f_46441_.m_188503_(21);level.m_5594_(null,BoilerStructure.at(source.m_58899_(),source.m_58900_().m_61143_(BoilerBlock.FACING),1,1,1),MelteNor.BOILER_SIMMER.get(),SoundSource.BLOCKS,.09f+level.f_46441_.m_188501_()*.03f,.88f+level.f_46441_.m_188501_()*.1f);}
        // While overloaded at 75 or more instability, a random one of the six tubes nearest the
        // boiler creaks and vents. The chance is 1 in 5, or 1 in 2 at 90 or more.
        if(source.enabled&&source.overload&&source.instability>=75&&level.f_46441_.m_188503_(source.instability>=90?2:5)==0){List<BlockPos> tubes=network.graph.keySet().stream().map(BlockPos::m_122022_).filter(p->level.m_7702_(p)instanceof EssentiaTubeBlockEntity).sorted(java.util.Comparator.comparingDouble(p->p.m_123331_(source.m_58899_()))).limit(6).toList();if(!tubes.isEmpty()&&level.m_7702_(tubes.get(level.f_46441_.m_188503_(tubes.size())))instanceof EssentiaTubeBlockEntity tube){tube.creak();tube.vent(null);}}
        // Example: output at twice the rating and instability 50 gives 0.2·0.5 + 0.4 = 0.5, which
        // sets GLOW to 4 out of a cap of 8.
        Direction facing=source.m_58900_().m_61143_(BoilerBlock.FACING);double pressure=.2*Math.max(0,(source.actualHeat/source.rating()-1)/2)+.8*source.instability/100;int glow=Math.min(8,(int)Math.ceil(pressure*8));
        // Only boiler blocks whose HOT or GLOW value differs are rewritten.
        for(int x=0;x<3;x++)for(int y=0;y<3;y++)for(int z=0;z<3;z++){BlockPos pos=BoilerStructure.at(source.m_58899_(),facing,x,y,z);BlockState state=level.m_8055_(pos);if(state.m_60734_()instanceof BoilerBlock&&(state.m_61143_(BoilerBlock.HOT)!=heated||state.m_61143_(BoilerBlock.GLOW)!=glow))level.m_7731_(pos,state.m_61124_(BoilerBlock.HOT,heated).m_61124_(BoilerBlock.GLOW,glow),2);}
    }
}
