attribute vec4 aPosition;
uniform mat4 uMvpMatrix;
uniform float uPointSize;

void main() {
    gl_Position = uMvpMatrix * aPosition;
    gl_PointSize = uPointSize;
}
