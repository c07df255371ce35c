/*
 * Draws filled strips in one flat color with a caller-supplied shader, holding a single static
 * mesh that has only a 2D position attribute. begin binds the shader and sets its projection and
 * must come before draw. Each draw call uploads the given floats and renders them as a triangle
 * strip.
 */
package com.belnenex.airportcontrol2.utils.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.belnenex.airportcontrol2.utils.Log;

public class LineRenderer
{
    private final ShaderProgram shader;
    private final Mesh mesh;

    public LineRenderer(int maxVertices, ShaderProgram shader)
    {
        this.shader = shader;
        Log.log(shader.isCompiled()+" "+shader.getLog());

        // The mesh has no index buffer, and maxVertices caps how much data one draw can upload.
        this.mesh = new Mesh(true, maxVertices, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"));
    }

    public void begin(Matrix4 matrix)
    {
        this.shader.bind();
        this.shader.setUniformMatrix("u_projTrans", matrix);
    }

    public void draw(float[] vertices, int from, int count, Color color)
    {
        // count is a number of floats, so fewer than four means fewer than two 2D points, which
        // can form no strip.
        if(count < 4)
            return;

        this.shader.setUniformf("u_color", color.r, color.g, color.b, color.a);
        this.mesh.setVertices(vertices, from, count);

        this.mesh.render(this.shader, GL20.GL_TRIANGLE_STRIP);
    }

}
