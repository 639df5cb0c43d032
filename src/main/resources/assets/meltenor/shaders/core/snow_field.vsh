#version 150
in vec3 Position;
in vec2 UV0;
in vec4 Color;
uniform sampler2D Sampler0;
uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 Box;
uniform vec3 Drift;
uniform vec3 CamMod;
uniform vec3 CamFrac;
uniform float SnowTime;
uniform float Strength;
uniform float SizeScale;
out vec2 texCoord0;
out float shown;
void main() {
    // flake offset from the camera, wrapped into a box centred on it
    vec3 p = mod(Position * Box + Drift - CamMod, Box) - Box * 0.5;
    p.x += sin(SnowTime * 0.05 + Color.g * 6.2832) * 0.3;
    // height map: red = surface height relative to the camera block + 128
    float ground = texture(Sampler0, (floor(p.xz + CamFrac.xz) + 64.5) / 128.0).r * 255.0 - 128.0;
    shown = Color.a < Strength && p.y + CamFrac.y > ground ? 1.0 : 0.0;
    vec4 v = ModelViewMat * vec4(p, 1.0);
    v.xy += (UV0 - 0.5) * 0.05 * SizeScale * (0.5 + Color.r);
    gl_Position = ProjMat * v;
    texCoord0 = UV0;
}
