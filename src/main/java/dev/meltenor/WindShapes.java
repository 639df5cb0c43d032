/*
 * Spawns and steers client-side wind particles. `tick` reads the particle setting and stops or
 * sets a density factor, then runs three spawners in turn. Each spawner turns wind strength into a
 * per-call count, picks random spots near the anchor or player, and skips spots whose block fails
 * the `m_60795_` check. `Ribbon` records its own positions in a trail and draws them as a
 * camera-facing strip; `hug` makes it flow around an entity. `Leaf` eases toward the
 * `WinterWind.at` field and lingers briefly once it lands.
 */
package dev.meltenor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-only wind effects: streaming ribbons, ribbons flowing around the
 * player, and leaves and debris carried by the wind.
 */
final class WindShapes {

	/**
	 * Holds only static entry points and nested particle types, so it has no instances.
	 */
	private WindShapes() {
	}

	/**
	 * Each spawner applies its own strength gate: ribbons need 3 and debris needs 4, while body
	 * ignores this strength and samples the wind at the player.
	 */
	static void tick(Minecraft mc, ClientLevel level, Vec3 windAnchor, Vec3 wind, double strength) {
		ParticleStatus status = mc.f_91066_.m_231929_().m_231551_();
		if (status == ParticleStatus.MINIMAL) {
			return;
		}
		// "Decreased" halves the spawn counts.
		float density = status == ParticleStatus.DECREASED ? 0.5F : 1.0F;

		// All three spawners draw from the level's shared random source, so reordering these calls
		// changes which values each one gets.
		ribbons(mc, level, windAnchor, wind, strength, density);
		body(mc, level, density);
		debris(mc, level, windAnchor, strength, density);
	}

	/** Streaks along the wind direction, more of them the stronger it blows. */
	static void ribbons(Minecraft mc, ClientLevel level, Vec3 windAnchor, Vec3 wind, double strength, float density) {
		if (strength < 3) {
			return;
		}
		// Example: strength 10 at full density gives (10 - 3) * 0.11 = 0.77; the 2.5 cap is
		// reached near strength 25.7, or 1.25 at half density.
		double rate = Math.min(2.5, (strength - 3) * 0.11) * density;
		RandomSource r = level.f_46441_;
		// The count is the whole part of rate, plus one more when a random draw falls below its
		// fractional part, so rate 0.77 yields 0 or 1 streaks per call.
		int count = (int) rate + (r.m_188500_() < rate % 1 ? 1 : 0);
		Vec3 dir = wind.m_82541_();
		for (int i = 0; i < count; i++) {
			double angle = r.m_188500_() * Math.PI * 2;
			double dist = 6 + r.m_188500_() * 16;
			// Spots lie on a ring 6 to 22 blocks around the anchor, with the whole ring shifted 8
			// blocks against the wind direction so streaks start upwind.
			double x = windAnchor.f_82479_ + Math.cos(angle) * dist - dir.f_82479_ * 8;
			double z = windAnchor.f_82481_ + Math.sin(angle) * dist - dir.f_82481_ * 8;
			// Heights run from 1.5 below the anchor to 5.5 above it.
			double y = windAnchor.f_82480_ - 1.5 + r.m_188500_() * 7;
			if (!level.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_()) {
				continue; // don't punch streaks through walls
			}
			// Use the local wind so streaks follow the terrain.
			Vec3 local = WinterWind.at(level, new Vec3(x, y, z));
			// This is checked against the wind at the spot itself, so sheltered spots are skipped
			// even when the anchor's strength passed the gate.
			if (local.m_82553_() < 2.5) {
				continue; // windbreak
			}
			// The local wind goes in as the velocity arguments, which `Ribbon`'s provider stores
			// as the ribbon's wind.
			mc.f_91061_.m_107370_(ClimateContent.windRibbon(), x, y, z, local.f_82479_, local.f_82480_, local.f_82481_);
		}
	}

	/**
	 * Ribbons spawned just upwind of the player that flow around its body.
	 */
	static void body(Minecraft mc, ClientLevel level, float density) {
		// Without a player there is no body to flow around.
		LocalPlayer p = mc.f_91074_;
		if (p == null) {
			return;
		}
		// The sample point is raised by half of `m_20206_` above the player's position.
		Vec3 center = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
		Vec3 local = WinterWind.at(level, center);
		double strength = local.m_82553_();
		if (strength < 3) {
			return;
		}
		// Example: wind strength 12 gives (12 - 3) * 0.09 = 0.81; the 1.6 cap is reached near
		// strength 20.8.
		double rate = Math.min(1.6, (strength - 3) * 0.09) * density;
		RandomSource r = level.f_46441_;
		int count = (int) rate + (r.m_188500_() < rate % 1 ? 1 : 0);
		// Dividing by strength gives a unit flow vector; strength is at least 3 here, so the
		// division is never by zero.
		Vec3 flow = local.m_82490_(1 / strength);
		Vec3 side = new Vec3(-flow.f_82481_, 0, flow.f_82479_); // perpendicular, for the lateral spread
		for (int i = 0; i < count; i++) {
			// The lateral offset spans -1.3 to 1.3 blocks across the flow.
			double lateral = (r.m_188500_() - 0.5) * 2.6;
			// Keep streaks off the body's centre line.
			if (Math.abs(lateral) < 0.15) {
				// A zero offset becomes +0.15, because `copySign` treats 0.0 as positive.
				lateral = Math.copySign(0.15, lateral);
			}
			// Streaks start 2.6 blocks upwind of the body centre so they reach the player after
			// spawning.
			double x = center.f_82479_ - flow.f_82479_ * 2.6 + side.f_82479_ * lateral;
			double z = center.f_82481_ - flow.f_82481_ * 2.6 + side.f_82481_ * lateral;
			// Heights span the player's height plus a margin, starting 0.15 above its feet.
			double y = p.m_20186_() + 0.15 + r.m_188500_() * (p.m_20206_() + 0.2);
			if (!level.m_8055_(BlockPos.m_274561_(x, y, z)).m_60795_()) {
				continue;
			}
			// The `instanceof` guard skips `hug` whenever the spawn call returns something other
			// than a `Ribbon`.
			if (mc.f_91061_.m_107370_(ClimateContent.windRibbon(), x, y, z, local.f_82479_, local.f_82480_, local.f_82481_) instanceof Ribbon ribbon) {
				ribbon.hug(p);
			}
		}
	}

	/** Leaves dropping from canopies and debris lifted off grassy ground nearby. */
	static void debris(Minecraft mc, ClientLevel level, Vec3 windAnchor, double strength, float density) {
		if (strength < 4) {
			return;
		}
		// Example: strength 9 gives (9 - 4) * 0.2 = 1.0, exactly one particle per call; the cap of
		// 3 is reached at strength 19.
		double rate = Math.min(3.0, (strength - 4) * 0.2) * density;
		RandomSource r = level.f_46441_;
		int count = (int) rate + (r.m_188500_() < rate % 1 ? 1 : 0);
		BlockColors colors = mc.m_91298_();
		for (int i = 0; i < count; i++) {
			// Each particle gets up to six random spots; the first one that works spawns it and
			// breaks out, and if all six fail, nothing spawns.
			for (int tries = 0; tries < 6; tries++) {
				// Spots come from a 28-block square around the anchor, 3 below to 9 above it.
				double x = windAnchor.f_82479_ + (r.m_188500_() - 0.5) * 28;
				double z = windAnchor.f_82481_ + (r.m_188500_() - 0.5) * 28;
				double y = windAnchor.f_82480_ - 3 + r.m_188500_() * 12;
				BlockPos pos = BlockPos.m_274561_(x, y, z);
				BlockState here = level.m_8055_(pos);
				// A leaf block with an `m_60795_` block beneath it counts as a canopy underside,
				// so the leaf spawns 0.1 below that block and falls clear.
				if (here.m_204336_(BlockTags.f_13035_) && level.m_8055_(pos.m_7495_()).m_60795_()) {
					int tint = colors.m_92577_(here, level, pos, 0);
					// A tint of -1 falls back to a fixed green.
					spawnLeaf(mc, level, pos.m_123341_() + r.m_188500_(), pos.m_123342_() - 0.1, pos.m_123343_() + r.m_188500_(), tint != -1 ? tint : 0x5a7a3a, false);
					break;
				}
				// When no canopy was found, the same column's heightmap top is tried as a ground
				// source.
				int ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
				// Ground more than 8 blocks above or below the anchor is skipped.
				if (Math.abs(ground - windAnchor.f_82480_) > 8) {
					continue;
				}
				BlockPos surface = BlockPos.m_274561_(x, ground - 1, z);
				BlockState stand = level.m_8055_(surface);
				BlockState above = level.m_8055_(surface.m_7494_());
				// Only uncovered ground of one kind, or certain plants standing on the surface.
				if (!(stand.m_60713_(Blocks.f_50440_) && !above.m_60713_(Blocks.f_50125_))
						&& !above.m_60713_(Blocks.f_50034_) && !above.m_60713_(Blocks.f_50359_) && !above.m_60713_(Blocks.f_50035_)) {
					continue;
				}
				// The tint comes from the plant above when there is one, and from the ground block
				// itself when the space above passes `m_60795_`.
				BlockPos sample = above.m_60795_() ? surface : surface.m_7494_();
				int tint = colors.m_92577_(above.m_60795_() ? stand : above, level, sample, 0);
				// Ground debris spawns 0.1 above the surface and passes true, which shrinks it in
				// `Leaf.tint`.
				spawnLeaf(mc, level, x, ground + 0.1, z, tint != -1 ? tint : 0x7a9a4a, true);
				break;
			}
		}
	}

	/**
	 * Spawns a leaf with zero velocity, since `Leaf`'s provider ignores the velocity arguments,
	 * then colours it.
	 */
	static void spawnLeaf(Minecraft mc, ClientLevel level, double x, double y, double z, int tint, boolean ground) {
		if (mc.f_91061_.m_107370_(ClimateContent.windLeaf(), x, y, z, 0, 0, 0) instanceof Leaf leaf) {
			leaf.tint(tint, ground);
		}
	}

	/**
	 * A tapering streak of wind drawn along its own recorded path.
	 */
	static final class Ribbon extends TextureSheetParticle {
		/**
		 * Positions run oldest first to newest last; the render treats the first as the tail and
		 * the last as the head.
		 */
		private final ArrayDeque<Vec3> trail = new ArrayDeque<>();
		/**
		 * Trail length for free ribbons, set from the spawn wind's strength.
		 */
		private final int maxTrail;
		private final float width;
		private final float phase;
		/**
		 * Starts as the spawn velocity and is blended toward the sampled field every fourth tick.
		 */
		private Vec3 wind;
		private int curl; // ticks of corkscrew left
		/**
		 * Gives the turn direction of a corkscrew as +1 or -1.
		 */
		private int curlSign;
		/**
		 * Drops in steps when the wind is weak or a block is hit; the ribbon is removed once it
		 * reaches 0.
		 */
		private float fade = 1;
		private Entity body; // when set, the ribbon flows AROUND this entity
		private int trailCap; // trail length while flowing around the body

		/** Turns this ribbon into a short streak flowing around the given entity. */
		void hug(Entity player) {
			// `hug` shortens `f_107225_` and the trail cap below the constructor's values and
			// clears any corkscrew; while `body` is set, the tick never starts a new one.
			this.body = player;
			this.trailCap = 6 + this.f_107223_.m_188503_(4);
			this.f_107225_ = 22 + this.f_107223_.m_188503_(10);
			this.curl = 0;
		}

		Ribbon(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
			super(level, x, y, z);
			this.wind = new Vec3(dx, dy, dz);
			// Example: a spawn wind of strength 10 gives 10 + 7 = 17 trail points; the limit of 24
			// is reached at strength 20.
			this.maxTrail = 10 + (int) Math.min(14, wind.m_82553_() * 0.7);
			this.width = 0.05F + this.f_107223_.m_188501_() * 0.04F;
			this.phase = this.f_107223_.m_188501_() * 6.28F;
			this.f_107225_ = 50 + this.f_107223_.m_188503_(30);
			this.f_107226_ = 0.0F;
			this.f_172258_ = 1.0F;
			this.f_107219_ = false;
			this.f_107227_ = 0.93F;
			this.f_107228_ = 0.96F;
			this.f_107229_ = 1.0F;
			this.f_107230_ = 0.0F;
			this.m_108335_(sprites);
			// The trail is seeded with the spawn point; the render needs three points, so nothing
			// is drawn until two ticks have added more.
			this.trail.add(new Vec3(x, y, z));
			// Velocity is set here so the first tick already moves along the wind.
			this.setVelocity();
		}

		private void setVelocity() {
			// The wind is scaled by 0.05 per tick, so a wind of strength 10 drifts about 0.5 per
			// tick.
			Vec3 drift = this.wind.m_82490_(0.05);
			Vec3 perp = new Vec3(-drift.f_82481_, 0, drift.f_82479_);
			// For a near-vertical wind the horizontal perpendicular is almost zero, so it is left
			// unnormalised rather than divided by a tiny length.
			if (perp.m_82556_() > 1.0E-6) {
				perp = perp.m_82541_();
			}
			double spread = Math.sin(this.f_107224_ * 0.22 + this.phase) * 0.05; // lateral weave
			double bob = Math.sin(this.f_107224_ * 0.17 + this.phase * 1.7) * 0.025;
			Vec3 velocity = drift.m_82549_(perp.m_82490_(spread)).m_82520_(0, bob, 0);
			if (this.curl > 0) {
				// A short forced corkscrew along the flow.
				double angle = ((12 - this.curl) / 12.0) * Math.PI * 2 * this.curlSign;
				double speed = velocity.m_82553_();
				Vec3 dir = velocity.m_82541_();
				velocity = dir.m_82490_(Math.cos(angle) * speed).m_82520_(0, Math.sin(angle) * speed, 0);
				this.curl--;
			}
			if (this.body != null) {
				// `around` keeps only the vertical part of the velocity it is given, so hugging
				// ribbons lose the sideways weave but keep the bob.
				velocity = around(velocity);
			}
			this.f_107215_ = velocity.f_82479_;
			this.f_107216_ = velocity.f_82480_;
			this.f_107217_ = velocity.f_82481_;
		}

		/**
		 * Horizontal potential flow of the wind past an upright cylinder at the
		 * body: streamlines part around it and close again behind it. The
		 * vertical velocity is kept as it is.
		 */
		private Vec3 around(Vec3 velocity) {
			// Unit horizontal wind direction.
			double ux = wind.f_82479_ * 0.05;
			double uz = wind.f_82481_ * 0.05;
			// The far-field speed is 0.05 times the horizontal wind, the same scale as the drift.
			double len = Math.sqrt(ux * ux + uz * uz);
			if (len < 1.0E-4) {
				// With almost no horizontal wind there is no direction to part around, so the
				// velocity is returned unchanged.
				return velocity;
			}
			ux /= len;
			uz /= len;
			double hx = this.f_107212_ - body.m_20185_();
			double hz = this.f_107214_ - body.m_20189_();
			// The offset from the body is rotated into a frame where `along` points downwind and
			// `across` lies to the side.
			double along = hx * ux + hz * uz;
			double across = -hx * uz + hz * ux;
			double r2 = along * along + across * across;
			// Inside a radius of about 0.55 the distance is clamped, so the flow terms cannot blow
			// up near the body's axis.
			final double r2floor = 0.3; // squared cylinder radius
			if (r2 < r2floor) {
				r2 = r2floor;
			}
			// Double-angle terms of the offset's direction.
			double cos2 = (along * along - across * across) / r2;
			double sin2 = (2 * along * across) / r2;
			// Example at the clamped radius: straight beside the body (along 0), cos2 is -1, so
			// the speed doubles to 2 * len; straight upwind, cos2 is 1 and the flow stops; far
			// away it returns to len.
			double along2 = len * (1 - r2floor / r2 * cos2);
			double across2 = -len * r2floor / r2 * sin2;
			// Rotates the result from the along/across frame back to world x and z.
			double nx = along2 * ux - across2 * uz;
			double nz = along2 * uz + across2 * ux;
			return new Vec3(nx, velocity.f_82480_, nz);
		}

		@Override
		public void m_5989_() {
			// The render interpolates the head between these saved values and the new position.
			this.f_107209_ = this.f_107212_;
			this.f_107210_ = this.f_107213_;
			this.f_107211_ = this.f_107214_;
			// The counter is compared before it is incremented, so the ribbon lives for
			// `f_107225_` ticks and is then removed.
			if (this.f_107224_++ >= this.f_107225_) {
				this.m_107274_();
				return;
			}
			if (this.f_107224_ % 4 == 0) {
				// A ribbon sampling weak wind is behind a windbreak - fade it.
				Vec3 local = WinterWind.at(this.f_107208_, new Vec3(this.f_107212_, this.f_107213_, this.f_107214_));
				if (local.m_82553_() < 1.5) {
					// Four weak samples in a row, sixteen ticks apart at most, bring `fade` to 0
					// and remove the ribbon.
					this.fade = Math.max(0, this.fade - 0.25F);
				} else {
					// Drift toward the local field so the streak bends with it.
					this.wind = this.wind.m_165921_(local, 0.5);
				}
			}
			// Occasionally go corkscrew in strong wind.
			if (this.body == null && this.curl == 0 && this.f_107223_.m_188503_(140) == 0 && this.wind.m_82553_() > 6) {
				// A corkscrew lasts twelve ticks and can only start when none is running and no
				// body is being hugged.
				this.curl = 12;
				this.curlSign = this.f_107223_.m_188499_() ? 1 : -1;
			}
			// Velocity is recomputed from the updated wind before the move.
			this.setVelocity();
			this.f_107212_ += this.f_107215_;
			this.f_107213_ += this.f_107216_;
			this.f_107214_ += this.f_107217_;
			if (!this.f_107208_.m_8055_(BlockPos.m_274561_(this.f_107212_, this.f_107213_, this.f_107214_)).m_60795_()) {
				// Three block hits bring `fade` from 1 to 0.
				this.fade = Math.max(0, this.fade - 0.34F); // hit a block - peel away
			}
			this.trail.addLast(new Vec3(this.f_107212_, this.f_107213_, this.f_107214_));
			// Hugging ribbons keep the shorter `trailCap`, so they draw as short streaks.
			while (this.trail.size() > (this.body != null ? this.trailCap : this.maxTrail)) {
				this.trail.removeFirst();
			}
			float progress = (float) this.f_107224_ / this.f_107225_;
			// Fade in over the first ticks, fade out over the last fifth of life.
			this.f_107230_ = (this.body != null ? 0.3F : 0.42F) * Math.min(1.0F, this.f_107224_ / (this.body != null ? 4.0F : 8.0F)) * Math.min(1.0F, (1.0F - progress) * 5.0F) * this.fade;
			if (this.fade <= 0) {
				this.m_107274_();
			}
		}

		@Override
		public ParticleRenderType m_7556_() {
			return ParticleRenderType.f_107431_;
		}

		@Override
		public boolean shouldCull() {
			return false;
		}

		@Override
		public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
			int n = this.trail.size();
			// Fewer than three points, or alpha at 0.01 or below, draw nothing.
			if (n < 3 || this.f_107230_ <= 0.01F) {
				return;
			}
			Vec3 camPos = camera.m_90583_();
			Vec3[] points = this.trail.toArray(new Vec3[0]);
			// `toArray` returns a fresh array, so replacing the head with its interpolated
			// position leaves the stored trail untouched.
			points[n - 1] = new Vec3(
					Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_),
					Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_),
					Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_));

			float u0 = this.m_5970_();
			float u1 = this.m_5952_();
			float v0 = this.m_5951_();
			float v1 = this.m_5950_();
			int light = this.m_6355_(partialTick);
			// Each segment becomes a quad of four vertices; `ta` and `tb` run from 0 at the oldest
			// point to 1 at the head.
			for (int i = 0; i < n - 1; i++) {
				Vec3 a = points[i].m_82546_(camPos);
				Vec3 b = points[i + 1].m_82546_(camPos);
				float ta = (float) i / (n - 1);
				float tb = (float) (i + 1) / (n - 1);
				Vector3f sideA = side(points, i, camPos);
				Vector3f sideB = side(points, i + 1, camPos);
				// A segment is skipped when either end has no usable side direction.
				if (sideA == null || sideB == null) {
					continue;
				}
				float wa = this.width * Mth.m_14031_(ta * (float) Math.PI); // round off the tips
				float wb = this.width * Mth.m_14031_(tb * (float) Math.PI);
				float aa = this.f_107230_ * shape(ta);
				float ab = this.f_107230_ * shape(tb);
				float uu0 = Mth.m_14179_(ta, u0, u1); // texture runs along the trail
				float uu1 = Mth.m_14179_(tb, u0, u1);
				// The vertices run along one edge and back along the other, with negative offsets
				// mirroring the width across the trail.
				vertex(buffer, a, sideA, wa, uu0, v0, aa, light);
				vertex(buffer, a, sideA, -wa, uu0, v1, aa, light);
				vertex(buffer, b, sideB, -wb, uu1, v1, ab, light);
				vertex(buffer, b, sideB, wb, uu1, v0, ab, light);
			}
		}

		/** Opacity along the trail: zero at both ends, strongest toward the head. */
		private static float shape(float t) {
			// The linear factor weights opacity from 0.35 at the tail to 1.0 at the head.
			return Mth.m_14031_(t * (float) Math.PI) * (0.35F + 0.65F * t);
		}

		/** Camera-facing side direction at trail point i. */
		private static Vector3f side(Vec3[] points, int i, Vec3 cameraPosition) {
			// The tangent uses the neighbours on each side, clamped to the point itself at either
			// end of the trail.
			Vec3 tangent = points[Math.min(points.length - 1, i + 1)].m_82546_(points[Math.max(0, i - 1)]);
			Vec3 side = tangent.m_82537_(points[i].m_82546_(cameraPosition));
			// A near-zero side vector gives null, which makes the caller skip both segments that
			// touch this point.
			if (side.m_82556_() < 1.0E-8) {
				return null;
			}
			side = side.m_82541_();
			return new Vector3f((float) side.f_82479_, (float) side.f_82480_, (float) side.f_82481_);
		}

		private void vertex(VertexConsumer buffer, Vec3 pos, Vector3f side, float offset, float u, float v, float alpha, int light) {
			// Positions arrive camera-relative, and the signed offset pushes each vertex to one
			// edge of the strip.
			buffer.m_5483_((float) pos.f_82479_ + side.x() * offset, (float) pos.f_82480_ + side.y() * offset, (float) pos.f_82481_ + side.z() * offset)
					.m_7421_(u, v)
					.m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, alpha)
					.m_85969_(light)
					.m_5752_();
		}

		static final class Provider implements ParticleProvider<SimpleParticleType> {
			private final SpriteSet sprites;

			Provider(SpriteSet sprites) {
				this.sprites = sprites;
			}

			@Override
			public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
				// The velocity arguments become the ribbon's wind rather than a plain starting
				// velocity.
				return new Ribbon(level, x, y, z, dx, dy, dz, this.sprites);
			}
		}
	}

	/** A leaf that rides the field's local wind, tumbles, settles onto ground. */
	static final class Leaf extends TextureSheetParticle {
		private final float spin;
		private boolean grounded;

		Leaf(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
			super(level, x, y, z);
			// The leaf's lifetime, size and starting roll are randomised per leaf.
			this.f_107225_ = 90 + this.f_107223_.m_188503_(60);
			this.f_107663_ = 0.055F + this.f_107223_.m_188501_() * 0.035F;
			this.f_107226_ = 0.02F;
			this.f_172258_ = 0.96F;
			this.f_107219_ = true;
			// The spin is centred on zero, so leaves roll either way.
			this.spin = (this.f_107223_.m_188501_() - 0.5F) * 0.5F;
			this.f_107231_ = this.f_107223_.m_188501_() * 6.28F;
			this.m_108335_(sprites);
		}

		/** Colours the particle with a packed RGB tint; ground debris is drawn smaller. */
		void tint(int rgb, boolean debris) {
			this.f_107227_ = ((rgb >> 16) & 0xFF) / 255.0F;
			this.f_107228_ = ((rgb >> 8) & 0xFF) / 255.0F;
			this.f_107229_ = (rgb & 0xFF) / 255.0F;
			if (debris) {
				this.f_107663_ *= 0.7F;
			}
		}

		@Override
		public void m_5989_() {
			super.m_5989_();
			// Returns early when `m_107276_` is false after the base tick.
			if (!this.m_107276_()) {
				return;
			}
			// The current roll is saved into `f_107204_` before it is advanced below.
			this.f_107204_ = this.f_107231_;
			if (this.f_107218_) {
				if (!this.grounded) {
					this.grounded = true;
					// On first contact the counter jumps to 40 ticks before the end, or stays put
					// if it is already closer; later ground ticks only slow the leaf.
					this.f_107224_ = Math.max(this.f_107224_, this.f_107225_ - 40); // linger a couple seconds
				}
				// Slow down while resting on the ground.
				this.f_107215_ *= 0.5;
				this.f_107217_ *= 0.5;
				// Grounded leaves return here, so they skip the wind, the tumble and the alpha
				// fade below.
				return;
			}
			Vec3 local = WinterWind.at(this.f_107208_, new Vec3(this.f_107212_, this.f_107213_, this.f_107214_));
			// Horizontal velocity closes 8% of the gap to 0.04 times the local wind each tick;
			// with a local x wind of 10 it goes from 0 to 0.032 in the first tick.
			this.f_107215_ += (local.f_82479_ * 0.04 - this.f_107215_) * 0.08;
			this.f_107217_ += (local.f_82481_ * 0.04 - this.f_107217_) * 0.08;
			// Tumble: sway up and down and roll with the spin.
			this.f_107216_ += Math.sin(this.f_107224_ * 0.35 + this.spin * 10) * 0.006 + Math.min(0.02, local.m_82553_() * 0.0008);
			// The roll rate is 0.4 plus 0.08 times the wind strength, capped at 2 once the
			// strength reaches 20.
			this.f_107231_ += this.spin * (float) Math.min(2.0, 0.4 + local.m_82553_() * 0.08);
			if (this.f_107224_ > this.f_107225_ - 20) {
				// Alpha falls linearly over the last 20 ticks, so it is 0.5 with 10 ticks left.
				this.f_107230_ = (float) (this.f_107225_ - this.f_107224_) / 20;
			}
		}

		@Override
		public ParticleRenderType m_7556_() {
			return ParticleRenderType.f_107431_;
		}

		static final class Provider implements ParticleProvider<SimpleParticleType> {
			private final SpriteSet sprites;

			Provider(SpriteSet sprites) {
				this.sprites = sprites;
			}

			@Override
			public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
				// The velocity arguments are ignored; leaves get their motion from the tick.
				return new Leaf(level, x, y, z, this.sprites);
			}
		}
	}
}
